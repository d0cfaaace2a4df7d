/*
 * Saves the active OverView's chart as a PNG, JPEG or BMP file that the user picks. execute stores
 * the active part in the overview field and then calls run. run asks for a file name and lets
 * pending UI events finish. Under a busy cursor it then takes an image from the view's adapter or,
 * if there is none, copies the view's sash form from the screen. The chosen filter index decides
 * the image format and the extension appended to a bare name.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.views.OverView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExportGraphHandler extends AbstractHandler {

	/**
	 * The order here matches the filter index the file dialog reports, which getImageTypeId and
	 * fileNameBuilder map back to a format and an extension.
	 */
	private final String[] supportedExtensions = { "*.png", "*.jpg", "*.bmp" };

	public static final String EXPORTING = "Exporting";
	
	private OverView overview;

	private void run() {
		FileDialog fileChooserDialog = null;
		
		// With SWT.SAVE and setOverwrite(true), the dialog asks before replacing an existing file.
		fileChooserDialog = new FileDialog(overview.getSite().getShell(), SWT.SAVE);
		fileChooserDialog.setOverwrite(true);
		fileChooserDialog.setFilterExtensions(supportedExtensions);
	    
		final String chosenFile = fileChooserDialog.open();
		
		final int extensionIndex = fileChooserDialog.getFilterIndex();
		
		if (chosenFile != null) {
			// Drains the event queue so that screen areas uncovered by the closed file dialog are
			// repainted before copyArea reads the pixels.
			boolean dispatching = Display.getDefault().readAndDispatch();
			while (dispatching) {
				dispatching = Display.getDefault().readAndDispatch();
			}
			BusyIndicator.showWhile(null, new Runnable() {
				public void run() {
					Image image = (Image) overview.getAdapter(Image.class);

					// Paint the form onto an image
					if (image == null) {
						SashForm control = overview.getForm();

						Rectangle oldBounds = control.getBounds();
						image = new Image(control.getDisplay(), oldBounds.width,
								oldBounds.height);
						GC gc = new GC(control);
						// Copies the control's on-screen pixels, from its top-left corner, into an
						// image of the control's size.
						gc.copyArea(image, 0, 0);
						gc.dispose();
					}
					if (image != null) {
						try {
							ImageLoader loader = new ImageLoader();
							loader.data = new ImageData[] { image.getImageData() };
							String filename = fileNameBuilder(chosenFile, extensionIndex);
							// If saving throws, the error is logged and the image is still
							// disposed in the finally block.
							loader.save(filename, getImageTypeId(extensionIndex));
						} catch (Exception ex) {
							// Could not save file.
							Logger.getInstance().logError("", ex); //$NON-NLS-1$
						} finally {
							image.dispose();
						}
					}
				}
			});
		}
	}

	private int getImageTypeId(int extensionIndex) {
		// Stays -1 when the index falls outside the array, such as a dialog index of -1.
		int typeId = -1;
		if (supportedExtensions != null &&
				supportedExtensions.length >= 1 &&
				extensionIndex >= 0 &&
				extensionIndex < supportedExtensions.length) {
			// Index 0 gives IMAGE_PNG, 1 gives IMAGE_JPEG and 2 gives IMAGE_BMP.
			if (supportedExtensions[extensionIndex].endsWith(".bmp") ||
					supportedExtensions[extensionIndex].endsWith(".BMP")) {
				typeId = SWT.IMAGE_BMP;
			} else if (supportedExtensions[extensionIndex].endsWith(".jpg") ||
					supportedExtensions[extensionIndex].endsWith(".JPG")) {
				typeId = SWT.IMAGE_JPEG;
			} else if (supportedExtensions[extensionIndex].endsWith(".png") ||
					supportedExtensions[extensionIndex].endsWith(".PNG")) {
				typeId = SWT.IMAGE_PNG;
			}
		}
		return typeId;
	}

	private String fileNameBuilder(String fileName, int extensionIndex) {
		String result = fileName;
		if (extensionIndex >= 0 && 
				extensionIndex < supportedExtensions.length &&
				supportedExtensions[extensionIndex] != null) {
			String ext = supportedExtensions[extensionIndex];
			// A name ending in any known extension is kept as is. For example, chart.jpg chosen
			// with the PNG filter stays chart.jpg but is written as PNG.
			if (fileName.endsWith(".bmp") ||
					fileName.endsWith(".BMP") ||
					fileName.endsWith(".jpg") ||
					fileName.endsWith(".JPG") ||
					fileName.endsWith(".png") ||
					fileName.endsWith(".PNG")) {
				// Already has a known extension.
			} else {
				// Takes the text from the last dot, turning *.png into .png, so chart becomes
				// chart.png.
				ext = ext.substring(ext.lastIndexOf('.'));
				result = result.concat(ext);
			}
		}
		return result;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// The active part must be an OverView, or this cast throws ClassCastException.
		overview = (OverView) part;
		run();
		return null;
	}

}
