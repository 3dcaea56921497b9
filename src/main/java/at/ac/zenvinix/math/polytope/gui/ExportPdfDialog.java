/*
 * Lets the user pick which views of the displayed polyhedron go into a PDF, whether difficulty
 * details appear, and which colors the export uses, then writes the file. The constructor builds
 * the widgets with createContentPanel, which reads every initial value from the Config singleton.
 * actionPerformed handles all five buttons. The three color buttons only recolor themselves.
 * Continue copies the widget states into Config and saves the configuration, then asks for a
 * target file and hands the current polyhedron and the checkbox states to PolyhedronExporter.
 */
package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.PolyhedronExporter;
import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Config;
import at.ac.zenvinix.math.polytope.util.GlobalConstants;
import at.ac.zenvinix.math.polytope.util.PdfFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The dialog is itself the ActionListener of all five buttons, so actionPerformed tells them apart
 * by comparing the event source with each button field.
 */
public class ExportPdfDialog extends JDialog implements ActionListener {

  private static final long serialVersionUID = -8644659106326132670L;

  static final Logger logger = LogManager.getLogger();

  /**
   * The owner frame is the parent of the save dialog, and its multi view supplies the polyhedron
   * that gets exported.
   */
  private MyFrame frame;

  // content
  private JCheckBox exportFrontView;
  private JCheckBox exportSideView;
  private JCheckBox exportTopView;
  private JCheckBox showDifficulty;
  private JCheckBox showDifficultyParams;

  private JPanel contentPanel;

  // buttons
  private JButton continueButton;
  private JButton cancelButton;

  // color buttons
  private JButton backGroundColorButton;
  /**
   * Until Continue is pressed, each color button's background is the only place that holds the
   * color picked for it, and Continue reads the color back from there.
   */
  private JButton backGroundGridColorButton;
  private JButton polyhedronColorButton;

  /**
   * All widget values come from Config when the dialog is constructed, so a dialog kept and shown
   * again later shows the values from construction time, not the current ones.
   */
  public ExportPdfDialog(MyFrame frame) {
    this.frame = frame;

    setLocation(500, 200);
    setSize(400, 320);
    setTitle(I18n.getString("exportPdfDialog.title"));

    contentPanel = createContentPanel();
    continueButton = new JButton(I18n.getString("exportPdfDialog.continueButton"));
    continueButton.addActionListener(this);
    cancelButton = new JButton(I18n.getString("exportPdfDialog.closeButton"));
    cancelButton.addActionListener(this);

    Border padding = BorderFactory.createEmptyBorder(20, 20, 5, 20);
    contentPanel.setBorder(padding);

    add(contentPanel, BorderLayout.CENTER);

    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new GridLayout(1, 2));
    bottomPanel.add(continueButton);
    bottomPanel.add(cancelButton);

    add(bottomPanel, BorderLayout.PAGE_END);

    // Being application modal, setVisible(true) on this dialog blocks the caller and the rest of
    // the application's windows until dispose() runs.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
  }

  /**
   * Creates the content panel (exported views, difficulty display and export colors).
   * 
   * @return the content panel
   */
  private JPanel createContentPanel() {
    // The singleton is fetched once, and every checkbox and color button below starts from its
    // stored export settings.
    Config cnfg = Config.getInstance();

    exportFrontView = new JCheckBox(I18n.getString("exportPdfDialog.exportFrontView"));
    exportFrontView.setSelected(cnfg.isExportFrontView());

    exportSideView = new JCheckBox(I18n.getString("exportPdfDialog.exportSideView"));
    exportSideView.setSelected(cnfg.isExportSideView());

    exportTopView = new JCheckBox(I18n.getString("exportPdfDialog.exportTopView"));
    exportTopView.setSelected(cnfg.isExportTopView());

    showDifficulty = new JCheckBox(I18n.getString("exportPdfDialog.showDifficulty"));
    showDifficulty.setSelected(cnfg.isShowDifficulty());

    showDifficultyParams = new JCheckBox(I18n.getString("exportPdfDialog.showDifficultyParams"));
    showDifficultyParams.setSelected(cnfg.isShowDifficultyParams());

    backGroundColorButton = new JButton(I18n.getString("exportPdfDialog.backGroundColorButton"));
    backGroundColorButton.setBackground(cnfg.getBackGroundColorExport());
    // The foreground is the background's RGB with every bit flipped and then brightened, so the
    // label stays readable: a black background gives white text, and a pure red background gives
    // cyan (0,255,255), which brighter() leaves as it is.
    backGroundColorButton
        .setForeground(new Color(backGroundColorButton.getBackground().getRGB() ^ Color.WHITE
            .getRGB()).brighter());
    backGroundColorButton.addActionListener(this);

    backGroundGridColorButton =
        new JButton(I18n.getString("exportPdfDialog.backGroundGridColorButton"));
    backGroundGridColorButton.setBackground(cnfg.getBackGroundGridColorExport());
    backGroundGridColorButton.setForeground(new Color(backGroundGridColorButton.getBackground()
        .getRGB() ^ Color.WHITE.getRGB()).brighter());
    backGroundGridColorButton.addActionListener(this);

    polyhedronColorButton = new JButton(I18n.getString("exportPdfDialog.polyhedronColorButton"));
    polyhedronColorButton.setBackground(cnfg.getPolyhedronColorExport());
    polyhedronColorButton.setForeground(new Color(polyhedronColorButton.getBackground().getRGB()
        ^ Color.WHITE.getRGB()).brighter());
    polyhedronColorButton.addActionListener(this);

    // The widgets are stacked top to bottom in this order: three view checkboxes, two difficulty
    // checkboxes, then the three color buttons.
    JPanel box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));
    box.add(exportFrontView);
    box.add(exportSideView);
    box.add(exportTopView);
    box.add(showDifficulty);
    box.add(showDifficultyParams);
    box.add(backGroundColorButton);
    box.add(backGroundGridColorButton);
    box.add(polyhedronColorButton);
    return box;
  }

  /**
   * Implements the interface ActionListener.
   * 
   * @param event the type of action performed by the user
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    Config config = Config.getInstance();

    // store options and export
    if (event.getSource().equals(continueButton)) {
      // The options go into Config before the file chooser opens, so they persist even if the user
      // then cancels the chooser or declines to overwrite a file.
      config.setExportFrontView(exportFrontView.isSelected());
      config.setExportSideView(exportSideView.isSelected());
      config.setExportTopView(exportTopView.isSelected());
      config.setShowDifficulty(showDifficulty.isSelected());
      config.setShowDifficultyParams(showDifficultyParams.isSelected());
      // Color(int) builds an opaque color from the button's RGB, so Config stores a fresh Color
      // object and never the button's own background instance.
      config.setBackGroundColorExport(new Color(backGroundColorButton.getBackground().getRGB()));
      config.setBackGroundGridColorExport(new Color(backGroundGridColorButton.getBackground()
          .getRGB()));
      config.setPolyhedronColorExport(new Color(polyhedronColorButton.getBackground().getRGB()));

      // also save configuration to default configuration path and name
      try {
        // A failed save is only logged, and the PDF export below still goes ahead with the
        // in-memory settings.
        config.saveConfiguration();
      } catch (IOException e) {
        logger.error("Couldn't save configuration to default location of config file.");
        logger.error(e.getMessage());
      }

      /*
       * actually save data
       */
      JFileChooser fc = new JFileChooser(GlobalConstants.DEFAULT_EXPORT_PATH);
      // Turning off the accept-all filter leaves PdfFileFilter as the only choice in the chooser.
      fc.setAcceptAllFileFilterUsed(false);
      fc.addChoosableFileFilter(new PdfFileFilter());

      int returnVal = fc.showSaveDialog(frame);

      // user didn't cancel command
      if (returnVal == JFileChooser.APPROVE_OPTION) {

        File file = fc.getSelectedFile();

        // sets the right file extension automatically and appends it to the file name
        String fileName = file.getName();
        // A name that lacks a dot followed by the export extension gets one appended, so "cube"
        // becomes "cube." plus the extension. endsWith is case-sensitive, so a suffix in different
        // letter case counts as missing and is appended again.
        if (!fileName.endsWith("." + GlobalConstants.EXPORT_PDF_FILETYPE))
          file = new File(file.getParentFile().getAbsolutePath(), file.getName() + "."
              + GlobalConstants.EXPORT_PDF_FILETYPE);

        // if file already exists ask user for permission to overwrite
        if (file.exists()) {
          int result =
              JOptionPane.showConfirmDialog(fc, I18n.getString("universal.saveConfirmDialogText"),
                  I18n.getString("universal.saveConfirmDialogTitle"),
                  JOptionPane.YES_NO_CANCEL_OPTION);
          // Every result other than YES, including closing the confirm box, returns before
          // dispose(), so this dialog stays open and the user can press Continue again.
          switch (result) {
            // yes
            case JOptionPane.YES_OPTION:
              break;
            // no or cancel
            default:
              return;
          }
        }

        /*
         * The actual export to pdf
         */

        logger.debug("Saving: " + file.getName() + ".");

        // The exporter receives whatever polyhedron the frame's multi view shows at this moment,
        // and the five checkbox states are passed through in their declared order.
        PolyhedronExporter exporter =
            new PolyhedronExporter(frame.getMultiView().getDisplayedPolyhedron());
        exporter.exportToPdf(file, exportFrontView.isSelected(), exportSideView.isSelected(),
            exportTopView.isSelected(), showDifficulty.isSelected(),
            showDifficultyParams.isSelected());


      }

      // command cancelled by user
      else {
        logger.debug("Save command cancelled by user.");
      }

      // This is reached after a finished export and after a cancelled file chooser alike, so both
      // paths close the dialog.
      dispose();

    }

    else if (event.getSource().equals(cancelButton)) {
      dispose();
    }

    // color chooser
    else if (event.getSource().equals(backGroundColorButton)) {
      // The chooser starts from the color stored in Config, not from the button's current color. A
      // null result (cancel) leaves the button as it was.
      Color background =
          JColorChooser.showDialog(null,
              I18n.getString("filepreferences.backGroundColorChangeDialogTitle"),
              config.getBackGroundColorExport());
      if (background != null) {
        backGroundColorButton.setBackground(background);
        backGroundColorButton.setForeground(new Color(backGroundColorButton.getBackground()
            .getRGB() ^ Color.WHITE.getRGB()).brighter());
      }
    }

    // color chooser
    else if (event.getSource().equals(backGroundGridColorButton)) {
      // As with the background color, only the button changes here. Config gets the new grid color
      // only when Continue is pressed.
      Color background =
          JColorChooser.showDialog(null,
              I18n.getString("filepreferences.backGroundGridColorChangeDialogTitle"),
              config.getBackGroundGridColorExport());
      if (background != null) {
        backGroundGridColorButton.setBackground(background);
        backGroundGridColorButton.setForeground(new Color(backGroundGridColorButton.getBackground()
            .getRGB() ^ Color.WHITE.getRGB()).brighter());
      }
    }

    // color chooser
    else if (event.getSource().equals(polyhedronColorButton)) {
      // The dialog title reuses the button's own label key.
      Color polyhedronColor =
          JColorChooser.showDialog(null,
              I18n.getString("exportPdfDialog.polyhedronColorButton"),
              config.getPolyhedronColorExport());
      if (polyhedronColor != null) {
        polyhedronColorButton.setBackground(polyhedronColor);
        polyhedronColorButton.setForeground(new Color(polyhedronColorButton.getBackground()
            .getRGB() ^ Color.WHITE.getRGB()).brighter());
      }
    }

  }
}
