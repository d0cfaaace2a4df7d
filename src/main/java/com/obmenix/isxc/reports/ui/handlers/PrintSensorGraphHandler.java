/*
 * Prints the image that the active overview view supplies through its adapter, scaled to the page
 * width inside half-inch margins. Printing happens only if the overview is the active part, the
 * adapter yields an image, and the user picks a printer. The image is disposed after the print
 * dialog whatever the user chose.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.OverView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class PrintSensorGraphHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IPartService partService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
		final IWorkbenchPartReference activePartReference = partService.getActivePartReference();
		OverView part = null;
		if (activePartReference.getId().equals(
				"com.obmenix.isxc.reports.ui.views.overview")) {
			part = (OverView) activePartReference.getPart(false);

			Image image = (Image) part.getAdapter(Image.class);
			if (image != null) {
				final PrintDialog dialog = new PrintDialog(HandlerUtil.getActiveShell(event));
				if (dialog.open() != null) {
					// Get printer data from the dlg and create a printer based on that
					PrinterData printerData = dialog.getPrinterData();
					if (printerData != null) {
						Printer printer = new Printer(printerData);
						// Determine tracking and draw to the standard margins on a 
						// rectangular piece of paper
						Rectangle trim = printer.computeTrim(0,0,printer.getBounds().width,printer.getBounds().height);
						Point dpi = printer.getDPI();
						// Half the DPI is half an inch, shifted by the trim offset, and a negative
						// result falls back to -trim.x. For example, at 600 DPI with trim.x of
						// -50, the margin is 250.
						int leftMargin = dpi.x/2 + trim.x; 
						if (leftMargin < 0) { leftMargin = -trim.x; }
						int topMargin = dpi.y/2 + trim.y;
						if (topMargin < 0) { topMargin = -trim.y; }
						// Continuing that example, a page 5100 wide less two 250 margins gives
						// 4600, and the trim of -50 then makes the width 4550.
						int height = printer.getBounds().height - 2*topMargin;
						int width = printer.getBounds().width - 2*leftMargin;
						if (trim.x < 0) {
							width += trim.x;
						} else {
							width -= trim.x;
						}
						
						if (trim.y < 0) {
							height += trim.y;
						} else {
							height -= trim.y;
						}

						// Calculate required size to draw the image onto the paper page
						float ratio = (1.0f*width)/(1.0f*image.getBounds().width);
						int newHeight = Math.round(image.getBounds().height * ratio);
						// squish the graph if needed
						if (newHeight < height) {
							height = newHeight;
						}
						
						// Now draw the printer page
						if (printer.startJob(Messages.defaultDeviceSensorReportTitle)) {
							GC gc = new GC(printer);
							if (printer.startPage()) {
								gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 
										leftMargin, topMargin, width, height);
								printer.endPage();
							}
							// endJob runs even when startPage fails; the GC is disposed after the
							// job, and the printer after both.
							printer.endJob();
							gc.dispose();
						}
						printer.dispose();
					}				
				}
				image.dispose();
			}
		}
		return null;
	}

}
