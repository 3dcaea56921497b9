/*
 * Edits the application's stored settings in a modal dialog with three tabs: presentation options
 * and colors, polyhedron generation parameters, and genetic-search parameters. The constructor
 * builds each tab through its create method, and every create method reads its initial widget
 * values from the Config singleton. Number settings are shown as text fields and are parsed back
 * only when Save is pressed. actionPerformed runs Save, Cancel and the two color buttons. Save
 * first validates every field, then writes all values into Config, saves the configuration, asks
 * the owner frame to revalidate its multi view and closes.
 */
package at.ac.zenvinix.math.polytope.gui;

import at.ac.zenvinix.math.polytope.PolyhedronType;
import at.ac.zenvinix.math.polytope.i18n.I18n;
import at.ac.zenvinix.math.polytope.util.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One listener handles all four buttons, telling them apart by comparing the event source with
 * each button field.
 */
public class FilePreferencesView extends JDialog implements ActionListener {

  final static Logger logger = LogManager.getLogger();

  /**
   * The owner frame is needed only after a successful save, to refresh its multi view.
   */
  private MyFrame frame;

  private static final long serialVersionUID = 679908509762695913L;

  private JPanel presentationTabPanel;
  private JPanel generationTabPanel;
  private JPanel genericAlgorithmTabPanel;

  private JCheckBox presentationWireFrameIn2D;
  private JCheckBox presentationWireFrameIn3D;
  private JCheckBox isBackgroundGridIn2DVisible;
  private JButton backGroundColorButton;
  private JButton backGroundGridColorButton;
  /**
   * The text fields hold their values as plain strings. Nothing restricts what is typed into them,
   * so Save checks all of them before anything is applied.
   */
  private JTextField generationGridPointCount;
  private JTextField generationRlpPopulationPercentage;
  private JTextField generationSplitPoint;
  private JTextField generationPolyhedronSeed;
  private JTextField generationPolyhedronSeed2;
  /**
   * The combo boxes hold the string forms of the polyhedron types, not the enum constants, and
   * Save converts them back with valueOf.
   */
  private JComboBox<String> generationBotPolyhedronType;
  private JComboBox<String> generationTopPolyhedronType;
  private JTextField genericAlgorithmOptimalFitness;
  private JTextField genericAlgorithmInitialPopulationSize;
  private JTextField genericAlgorithmCombinationPopulationSize;
  private JTextField genericAlgorithmMutationPopulationSize;
  private JTextField genericAlgorithmGridPointCount;
  private JTextField genericAlgorithmRLPPopulationPercentage;
  private JTextField genericAlgorithmFitnessTolerance;
  private JTextField genericAlgorithmMaxNumberOfIterations;
  /**
   * A multi-selection list that lets any subset of the offered types be chosen. Save refuses an
   * empty selection.
   */
  private JList<PolyhedronType> genericAlgorithmUsedPolyhedronTypesForGeneration;

  private JButton saveButton;
  private JButton cancelButton;

  /**
   * The create methods run before the Save and Cancel buttons exist, and each one reads Config
   * when the dialog is constructed.
   */
  public FilePreferencesView(MyFrame frame) {
    this.frame = frame;
    setLocation(500, 200);
    setSize(500, 450);
    setTitle(I18n.getString("filepreferences.title"));


    presentationTabPanel = createPresentationTabPanel();
    generationTabPanel = createGenerationTabPanel();
    genericAlgorithmTabPanel = createGenericAlgorithmTabPanel();
    saveButton = new JButton(I18n.getString("filepreferences.saveButton"));
    saveButton.addActionListener(this);
    cancelButton = new JButton(I18n.getString("filepreferences.cancelButton"));
    cancelButton.addActionListener(this);

    // A single Border instance is shared by the three tab panels, and an empty border keeps no
    // per-component state.
    Border padding = BorderFactory.createEmptyBorder(20, 20, 5, 20);
    presentationTabPanel.setBorder(padding);
    generationTabPanel.setBorder(padding);
    genericAlgorithmTabPanel.setBorder(padding);

    // The tabs appear in this order: presentation, generation, then the genetic-search settings.
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.addTab(I18n.getString("filepreferences.presentationTabTitle"), null,
        presentationTabPanel, I18n.getString("filepreferences.presentationTabToolTip"));

    tabbedPane.addTab(I18n.getString("filepreferences.generationTabTitle"), null,
        generationTabPanel, I18n.getString("filepreferences.generationTabToolTip"));

    tabbedPane.addTab(I18n.getString("filepreferences.genericAlgorithmTabTitle"), null,
        genericAlgorithmTabPanel, I18n.getString("filepreferences.genericAlgorithmTabToolTip"));

    add(tabbedPane, BorderLayout.CENTER);

    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new GridLayout(1, 2));
    bottomPanel.add(saveButton);
    bottomPanel.add(cancelButton);

    add(bottomPanel, BorderLayout.PAGE_END);

    // Being application modal, setVisible(true) blocks the caller until dispose() runs after Save
    // or Cancel.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
  }

  /**
   * Builds the genetic-search tab as a two-column grid. Each of the first eight rows pairs a label
   * with a text field, and the ninth pairs a label with the list of polyhedron types.
   */
  private JPanel createGenericAlgorithmTabPanel() {
    Config cnfg = Config.getInstance();

    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(9, 2));

    panel.add(new JLabel(I18n.getString("filepreferences.genericAlgorithmOptimalFitness")));
    // The initial text is the toString form of the stored number, for example the int 50 shows as
    // "50" and the float 0.5 as "0.5". Save parses the same text back.
    panel.add(genericAlgorithmOptimalFitness =
        new JTextField(new Integer(cnfg.getGenericAlgorithmOptimalFitness()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.genericAlgorithmFitnessTolerance")));
    panel.add(genericAlgorithmFitnessTolerance =
        new JTextField(new Float(cnfg.getGenericAlgorithmFitnessTolerance()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.genericAlgorithmInitialPopulationSize")));
    panel.add(genericAlgorithmInitialPopulationSize =
        new JTextField(new Integer(cnfg.getGenericAlgorithmInitialPopulationSize()).toString()));

    panel
        .add(new JLabel(I18n.getString("filepreferences.genericAlgorithmCombinationPopulationSize")));
    panel.add(genericAlgorithmCombinationPopulationSize =
        new JTextField(new Integer(cnfg.getGenericAlgorithmCombinationPopulationSize()).toString()));

    panel
        .add(new JLabel(I18n.getString("filepreferences.genericAlgorithmMutationPopulationSize")));
    panel.add(genericAlgorithmMutationPopulationSize =
        new JTextField(new Integer(cnfg.getGenericAlgorithmMutationPopulationSize()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.genericAlgorithmMaxNumberOfIterations")));
    panel.add(genericAlgorithmMaxNumberOfIterations = new JTextField(new Integer(cnfg
        .getGenericAlgorithmMaxNumberOfIterations()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.genericAlgorithmGridPointCount")));
    panel.add(genericAlgorithmGridPointCount =
        new JTextField(new Integer(cnfg.getGenericAlgorithmGridPointCount()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.genericAlgorithmRLPPopulationPercentage")));
    panel.add(genericAlgorithmRLPPopulationPercentage = new JTextField(new Float(
        cnfg.getGenericAlgorithmRLPPopulationPercentage()).toString()));

    panel.add(new JLabel(
        I18n.getString("filepreferences.genericAlgorithmUsedPolyhedronTypesForGeneration")));
    // The order of this list fixes the list indices, EO at 0 and RLP at 1, and the selection code
    // below relies on that mapping.
    List<PolyhedronType> data = new Vector<PolyhedronType>();
    data.add(PolyhedronType.EO);
    data.add(PolyhedronType.RLP);
    genericAlgorithmUsedPolyhedronTypesForGeneration =
        new JList<>(data.toArray(new PolyhedronType[] {}));
    genericAlgorithmUsedPolyhedronTypesForGeneration
        .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    List<Integer> selectedDataIndicesInteger = new Vector<Integer>();
    // Each configured type is turned into its index in data. For example, a stored set containing
    // only RLP yields [1], so only RLP starts selected.
    for (PolyhedronType type : cnfg.getGenericAlgorithmUsedPolyhedronTypesForGeneration()) {
      selectedDataIndicesInteger.add(data.indexOf(type));
    }
    // setSelectedIndices takes an int array, so the boxed indices are copied into one of the same
    // length.
    int[] selectedDataIndices = new int[selectedDataIndicesInteger.size()];
    for (int i = 0; i < selectedDataIndicesInteger.size(); i++) {
      selectedDataIndices[i] = selectedDataIndicesInteger.get(i);
    }
    genericAlgorithmUsedPolyhedronTypesForGeneration.setSelectedIndices(selectedDataIndices);

    panel.add(genericAlgorithmUsedPolyhedronTypesForGeneration);

    return panel;
  }

  /**
   * Builds the generation tab: grid point count, RLP percentage, the two seeds, the bottom and top
   * polyhedron types, and the split point. Each setting is a label and widget pair in a two-column
   * grid.
   */
  private JPanel createGenerationTabPanel() {
    Config cnfg = Config.getInstance();

    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(8, 2));

    panel.add(new JLabel(I18n.getString("filepreferences.generationGridPointCount")));
    panel.add(generationGridPointCount =
        new JTextField(new Integer(cnfg.getGridPointCount()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.generationRlpPopulationPercentage")));
    // Save parses this field as a float, whichever numeric type is used to format it here.
    panel.add(generationRlpPopulationPercentage =
        new JTextField(new Double(cnfg.getRlpPopulationPercentage()).toString()));

    panel.add(new JLabel(I18n.getString("filepreferences.generationPolyhedronSeed")));
    panel.add(generationPolyhedronSeed =
        new JTextField(new Integer(cnfg.getPolyhedronSeed()).toString()));
    
    panel.add(new JLabel(I18n.getString("filepreferences.generationPolyhedronSeed2")));
    panel.add(generationPolyhedronSeed2 =
        new JTextField(new Integer(cnfg.getPolyhedronSeed2()).toString()));


    // Both combo boxes are built from the same array, so each offers exactly EO and RLP, in that
    // order.
    String[] validPolyhedronTypes =
        new String[] {PolyhedronType.EO.toString(), PolyhedronType.RLP.toString()};

    panel.add(new JLabel(
        I18n.getString("filepreferences.generationBotPolyhedronType")));
    panel.add(generationBotPolyhedronType =
        new JComboBox<String>(validPolyhedronTypes));
    // If the stored type's string is not one of the two items, setSelectedItem leaves the
    // selection unchanged on a non-editable combo box, so the first item, EO, stays selected.
    generationBotPolyhedronType.setSelectedItem(cnfg.getBotPolyType().toString());

    panel.add(new JLabel(
        I18n.getString("filepreferences.generationTopPolyhedronType")));
    panel.add(generationTopPolyhedronType =
        new JComboBox<String>(validPolyhedronTypes));
    generationTopPolyhedronType.setSelectedItem(cnfg.getTopPolyType().toString());


    panel.add(new JLabel(I18n.getString("filepreferences.generationSplitPoint")));
    // The split point is shown and later parsed back as a float.
    panel.add(generationSplitPoint
        = new JTextField(new Float(cnfg.getSplitPoint()).toString()));

    return panel;
  }

  /**
   * Creates Preferences panel (background color, etc.).
   * 
   * @return the general preferences panel
   */
  private JPanel createPresentationTabPanel() {
    // Only the two colors here get buttons. Each button's background holds its picked color until
    // Save copies it into Config.
    Config cnfg = Config.getInstance();

    presentationWireFrameIn2D =
        new JCheckBox(I18n.getString("filepreferences.multiViewWireFrameIn2D"));
    presentationWireFrameIn2D.setSelected(cnfg.isWireFramedIn2D());

    presentationWireFrameIn3D =
        new JCheckBox(I18n.getString("filepreferences.multiViewWireFrameIn3D"));
    presentationWireFrameIn3D.setSelected(cnfg.isWireFramedIn3D());

    isBackgroundGridIn2DVisible =
        new JCheckBox(I18n.getString("filepreferences.isBackgroundGridIn2DVisible"));
    isBackgroundGridIn2DVisible.setSelected(cnfg.isBackgroundGridVisible());

    backGroundColorButton = new JButton(I18n.getString("filepreferences.backGroundColorButton"));
    backGroundColorButton.setBackground(cnfg.getBackGroundColor());
    backGroundColorButton
        .setForeground(new Color(backGroundColorButton.getBackground().getRGB() ^ Color.WHITE
            .getRGB()).brighter());
    backGroundColorButton.addActionListener(this);

    backGroundGridColorButton =
        new JButton(I18n.getString("filepreferences.backGroundGridColorButton"));
    backGroundGridColorButton.setBackground(cnfg.getBackGroundGridColor());
    backGroundGridColorButton.setForeground(new Color(backGroundGridColorButton.getBackground()
        .getRGB() ^ Color.WHITE.getRGB()).brighter());
    backGroundGridColorButton.addActionListener(this);

    JPanel box = new JPanel();
    // The colon is appended in code, so the translated text itself does not contain it.
    JLabel label = new JLabel(I18n.getString("filepreferences.multiViewDesc") + ":");
    box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));
    box.add(label);
    box.add(presentationWireFrameIn2D);
    box.add(presentationWireFrameIn3D);
    box.add(isBackgroundGridIn2DVisible);
    box.add(backGroundColorButton);
    box.add(backGroundGridColorButton);

    return box;
  }

  /**
   * Implements the interface ActionListener.
   * 
   * @param event the type of action performed by the user
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // The color buttons read their chooser's starting color from this instance, and Save writes
    // every setting into it.
    Config config = Config.getInstance();

    // save preferences
    if (event.getSource().equals(saveButton)) {
      // Every number field must parse (empty, letters or surrounding spaces do not) and at least
      // one type must be selected before the first setter runs. Otherwise Config stays unchanged,
      // saving, revalidation and dispose() are skipped, and the dialog stays open.
      try {
        for (JTextField field : new JTextField[] {generationGridPointCount,
            generationPolyhedronSeed, generationPolyhedronSeed2, genericAlgorithmOptimalFitness,
            genericAlgorithmInitialPopulationSize, genericAlgorithmCombinationPopulationSize,
            genericAlgorithmMutationPopulationSize, genericAlgorithmGridPointCount,
            genericAlgorithmMaxNumberOfIterations}) {
          Integer.parseInt(field.getText());
        }
        for (JTextField field : new JTextField[] {generationRlpPopulationPercentage,
            generationSplitPoint, genericAlgorithmRLPPopulationPercentage,
            genericAlgorithmFitnessTolerance}) {
          Float.parseFloat(field.getText());
        }
      } catch (NumberFormatException e) {
        return;
      }
      if (genericAlgorithmUsedPolyhedronTypesForGeneration.isSelectionEmpty()) {
        return;
      }
      // From here on no parse can fail: new Integer and new Float use the same parsing as the
      // checks above. Config is therefore either left untouched or gets every value.
      config.setShowWireFrame2D(presentationWireFrameIn2D.isSelected());
      config.setShowWireFrame3D(presentationWireFrameIn3D.isSelected());
      config.setBackgroundGridIsVisible(isBackgroundGridIn2DVisible.isSelected());
      // Unlike the PDF export dialog, the button's own background Color object is handed to Config
      // without making a copy.
      config.setBackGroundColor(backGroundColorButton.getBackground());
      config.setBackGroundGridColor(backGroundGridColorButton.getBackground());
      config.setGridPointCount(new Integer(generationGridPointCount.getText()));
      config.setRlpPopulationPercentage(new Float(generationRlpPopulationPercentage.getText()));
      config.setSplitPoint(new Float(generationSplitPoint.getText()));
      config.setPolyhedronSeed(new Integer(generationPolyhedronSeed.getText()));
      config.setPolyhedronSeed2(new Integer(generationPolyhedronSeed2.getText()));
      // valueOf expects an enum constant name, so turning the combo text back into a type depends
      // on toString of EO and RLP returning their names.
      config.setBotPolyType(
          PolyhedronType.valueOf(generationBotPolyhedronType.getSelectedItem().toString()));
      config.setTopPolyType(
          PolyhedronType.valueOf(generationTopPolyhedronType.getSelectedItem().toString()));
      config.setGenericAlgorithmOptimalFitness(
          new Integer(genericAlgorithmOptimalFitness.getText()));
      config.setGenericAlgorithmInitialPopulationSize(
          new Integer(genericAlgorithmInitialPopulationSize.getText()));
      config.setGenericAlgorithmCombinationPopulationSize(
          new Integer(genericAlgorithmCombinationPopulationSize.getText()));
      config.setGenericAlgorithmMutationPopulationSize(
          new Integer(genericAlgorithmMutationPopulationSize.getText()));
      config.setGenericAlgorithmGridPointCount(new Integer(genericAlgorithmGridPointCount.getText()));
      config.setGenericAlgorithmRLPPopulationPercentage(
          new Float(genericAlgorithmRLPPopulationPercentage.getText()));
      config.setGenericAlgorithmFitnessTolerance(
          new Float(genericAlgorithmFitnessTolerance.getText()));
      config.setGenericAlgorithmMaxNumberOfIterations(
          new Integer(genericAlgorithmMaxNumberOfIterations.getText()));
      // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
      // EnumSet, which is why an empty selection is refused above.
      config.setGenericAlgorithmUsedPolyhedronTypesForGeneration(EnumSet.copyOf(
          genericAlgorithmUsedPolyhedronTypesForGeneration.getSelectedValuesList()));

      // also save configuration to default configuration path and name
      try {
        // Config has already been updated in memory, so the new settings take effect in this
        // session even if writing the file fails and only gets logged.
        config.saveConfiguration();
      } catch (IOException e) {
        logger.error("Couldn't save configuration to default location of config file.");
        logger.error(e.getMessage());
      }

      // The multi view is refreshed before the dialog closes, so it draws with the new wire-frame,
      // grid and color settings.
      frame.revalidateMultiView();
      dispose();
    }

    else if (event.getSource().equals(cancelButton)) {
      // Cancel never touches Config, so unsaved edits are discarded, including colors picked with
      // the color buttons.
      dispose();
    }

    // color chooser
    else if (event.getSource().equals(backGroundColorButton)) {
      // The chooser starts from the color stored in Config, not from the button's current color. A
      // null result (cancel) leaves the button unchanged.
      Color background =
          JColorChooser.showDialog(null,
              I18n.getString("filepreferences.backGroundColorChangeDialogTitle"),
              config.getBackGroundColor());
      if (background != null) {
        backGroundColorButton.setBackground(background);
        backGroundColorButton.setForeground(new Color(backGroundColorButton.getBackground()
            .getRGB() ^ Color.WHITE.getRGB()).brighter());
      }
    }

    // color chooser
    else if (event.getSource().equals(backGroundGridColorButton)) {
      // Only the button changes here. Config gets the new grid color only when Save is pressed.
      Color background =
          JColorChooser.showDialog(null,
              I18n.getString("filepreferences.backGroundGridColorChangeDialogTitle"),
              config.getBackGroundGridColor());
      if (background != null) {
        backGroundGridColorButton.setBackground(background);
        backGroundGridColorButton.setForeground(new Color(backGroundGridColorButton.getBackground()
            .getRGB() ^ Color.WHITE.getRGB()).brighter());
      }
    }

  }

}
