/*
 * Turns one polyhedron into front, side and top drawings, either as separate image files or on one
 * PDF page. The constructor works on the object returned by deepCopy and gives it the export color
 * from Config. It then builds three View2DPanelForExport views over that object, each with a fixed
 * view vector. The exportXxxView methods hand a file to one view's save method. exportToPdf
 * optionally writes difficulty text, then renders each view off screen and places the images on
 * the page.
 */
package at.ac.zenvinix.math.polytope;

import at.ac.zenvinix.math.polytope.gui.View2DPanelForExport;
import at.ac.zenvinix.math.polytope.util.Config;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

public class PolyhedronExporter {
	
	private Polyhedron polyhedron;
	private View2DPanelForExport viewFront;
	private View2DPanelForExport viewSide;
	private View2DPanelForExport viewTop;
	
	public PolyhedronExporter(Polyhedron polyhedron){
		// The export color set on the next line is applied to the deepCopy result, and the three
		// views draw that same object.
		this.polyhedron = polyhedron.deepCopy();
		this.polyhedron.setPolyhedronColor(new Color3f(Config.getInstance().getPolyhedronColorExport()));
		// Front looks along -z, side along +x and top along -y. These are the only three vectors
		// that TriangleFace.projectToCoordinatePlane accepts.
		viewFront  = new View2DPanelForExport(this.polyhedron, new Vector3f( 0f, 0f,-1f));
		viewSide   = new View2DPanelForExport(this.polyhedron, new Vector3f( 1f, 0f, 0f));
		viewTop    = new View2DPanelForExport(this.polyhedron, new Vector3f( 0f,-1f, 0f));
	}
	
	
	/**
	 * Each single-view export only delegates to that view's save; no PDF is involved.
	 */
	public void exportFrontView(File outputfile){
		viewFront.save(outputfile);
	}
	
	public void exportSideView(File outputfile){
		viewSide.save(outputfile);
	}
	
	public void exportTopView(File outputfile){
		viewTop.save(outputfile);
	}
	
	
	/**
	 * Exports this polyhedron to a PDF file with 3 views.
	 * Views that are not selected are replaced by the front view of a simple cube.
	 * Exceptions are caught and their stack traces printed.
	 */
	
	public void exportToPdf(File outputFile, boolean exportFrontView, boolean exportSideView, boolean exportTopView,
			boolean showDifficulty, boolean showDifficultyParams){
		
		Document document = new Document();

		// The file is closed however the export ends.
		try (FileOutputStream out = new FileOutputStream(outputFile)) {
			// The writer has to be attached before document.open so that everything added
			// afterwards goes to the stream.
			PdfWriter.getInstance(document, out);
			document.open();
			if(showDifficulty){
				// The category text is followed by two blank lines, and the paragraph is indented
				// 50 units on both sides, as is the detailed paragraph below.
				Paragraph difficulty = new Paragraph(polyhedron.getFitnessParameters().getFitnessCategory() + "\n\n");
				difficulty.setIndentationLeft(50);
				difficulty.setIndentationRight(50);
				document.add(difficulty);
			}			
			if (showDifficultyParams) {
				Paragraph difficulty = new Paragraph(polyhedron.getFitnessParameters().toDetailedString());
				difficulty.setIndentationLeft(50);
				difficulty.setIndentationRight(50);
				document.add(difficulty);
			}
			

			// The images are placed at fixed page coordinates, not in the text flow, and each is
			// scaled to 250 by 250 units. Front sits at (50,450), side to its right at (300,450),
			// and top below the front at (50,200).
			Image imgFront = null;
			if(exportFrontView){
				imgFront = Image.getInstance(viewFront.renderOffScreenImage(), null);	
			} else{
				// A fresh simple cube is built and rendered for every view that is not selected.
				imgFront = Image.getInstance(new View2DPanelForExport(PolyhedronFactory.buildSimpleCube(), new Vector3f( 0f, 0f,-1f)).renderOffScreenImage(), null);				
			}
			imgFront.setAbsolutePosition(50, 450);
			imgFront.scaleAbsolute(250, 250);
			document.add(imgFront);
			
			Image imgSide = null;
			if(exportSideView){
				imgSide = Image.getInstance(viewSide.renderOffScreenImage(), null);
			} else {
				imgSide = Image.getInstance(new View2DPanelForExport(PolyhedronFactory.buildSimpleCube(), new Vector3f( 0f, 0f,-1f)).renderOffScreenImage(), null);				
			}
			
			imgSide.setAbsolutePosition(300, 450);
			imgSide.scaleAbsolute(250, 250);
			document.add(imgSide);
			
			Image imgTop = null;
			if (exportTopView) {
				imgTop = Image.getInstance(viewTop.renderOffScreenImage(), null);				
			} else {
				imgTop = Image.getInstance(new View2DPanelForExport(PolyhedronFactory.buildSimpleCube(), new Vector3f( 0f, 0f,-1f)).renderOffScreenImage(), null);				
			}			
			imgTop.setAbsolutePosition(50, 200);
			imgTop.scaleAbsolute(250, 250);
			document.add(imgTop);
			
			// Closing the document finishes the PDF while the stream is still open; the
			// try-with-resources closes the stream afterwards.
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
}
