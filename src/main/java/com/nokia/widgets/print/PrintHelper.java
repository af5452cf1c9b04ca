/*
 * Finds the print services that can take a Printable, exposes their names and attributes, keeps
 * job settings from setters, and submits the Printable to a chosen service. Construction looks up
 * services once and resets copies, orientation and collation, while later setters only store
 * values. print turns the stored settings into a request attribute set, defaulting to ISO A4, and
 * derives the printable area in inches from the margins, dividing them by UNIT_SCALE when margins
 * are in millimetres. Each status getter falls back to a text from Messages when the service or
 * its attribute is absent.
 */
package com.nokia.widgets.print;

import com.nokia.widgets.util.Messages;

import java.awt.print.Printable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.MultipleDocumentHandling;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterMessageFromOperator;
import javax.print.attribute.standard.SheetCollate;

/**
 * Wrapper for printing support.
 */
public class PrintHelper {
    /**
     * Divisor applied to margins when marginsInMm is set, turning them into the inch units of the
     * printable area.
     */
    private static final double UNIT_SCALE = 25;
    private Printable printable;
    private PageRanges pageRanges;
    private MediaSizeName mediaSizeName;
    private int copies;
    private OrientationRequested orientation;
    /**
     * Margins from each page edge; they stay 0 until setMargins is called, and are read as inches
     * unless marginsInMm is true.
     */
    private double leftMargin, topMargin, rightMargin, bottomMargin;
    /**
     * Filled once at construction, so a printer added later is not seen by this instance.
     */
    private List<PrintService> printServices;

    private Media media;
    private URI destination;
    private boolean marginsInMm;
    private boolean collate;

    public PrintHelper(final Printable printable) {
        this.printable = printable;
        discoverServices();
        resetDefaults();
    }

    /**
     * Margins, page ranges, media and destination keep their field defaults of 0 or null, which
     * createAttributes treats as unset or as A4.
     */
    private void resetDefaults() {
        copies = 1;
        orientation = OrientationRequested.PORTRAIT;
        collate = false;
    }

    public void setMargins(final double leftMargin, final double topMargin, final double rightMargin, final double bottomMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    public void setCopies(final int copies) {
        this.copies = copies;
    }

    /**
     * Get the print service. Valid indexes can be found #getPrintServiceNames().
     * @param printServiceIndex index of the service to get.
     * @return selected print service or null, if invalid index.
     */
    public PrintService getPrintService(final int printServiceIndex) {
        // An out-of-range index, including any index on an empty list, gives null instead of
        // throwing, and print then does nothing for that null.
        return (printServiceIndex >= 0 && printServiceIndex < printServices.size()) ? printServices.get(printServiceIndex) : null;
    }

    public List<PrintService> getPrintServices() {
        // The list comes from Arrays.asList, so it is fixed-size and add or remove throw
        // UnsupportedOperationException.
        return printServices;
    }

    public String[] getPrintServiceNames() {
        // Array order matches printServices, so index i here is the index to pass to
        // getPrintService.
        final String[] serviceNames = new String[printServices.size()];

        for (int i = 0; i < printServices.size(); i++) {
            serviceNames[i] = printServices.get(i).getName();
        }

        return serviceNames;
    }

    public Media[] getMediaSizes(final PrintService printService) {
        return getSupportedMedia(printService, MediaSizeName.class);
    }
    
    public Media[] getMediaTrays(final PrintService printService) {
        return getSupportedMedia(printService, MediaTray.class);
    }

    public String getAcceptingJobsStatus(final PrintService printService) {
        // The fallback text stays when there is no service or it does not report the attribute; an
        // accepting printer gets its own text, and any other state shows the attribute's own
        // string.
        String status = Messages.getString(messages[4]);
        if (printService != null) {
            final PrinterIsAcceptingJobs isAccepting = (PrinterIsAcceptingJobs) printService.getAttribute(PrinterIsAcceptingJobs.class);
            if (isAccepting != null) {
                status = isAccepting.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS) ? Messages.getString(messages[3]) : isAccepting.toString();
            }
        }

        return status;
    }
    
    public String getLocation(final PrintService printService) {
        // Same fallback pattern: the Messages text unless the service reports a location.
        String location = Messages.getString(messages[2]);
        if (printService != null) {
            final PrinterLocation locationAttribute = (PrinterLocation) printService.getAttribute(PrinterLocation.class);
            if (locationAttribute != null) {
                location = locationAttribute.toString();
            }
        }

        return location;
    }

    public String getMakeAndModel(final PrintService printService) {
        String makeAndModel = Messages.getString(messages[1]);
        if (printService != null) {
            final PrinterMakeAndModel makeAndModelAttribute = (PrinterMakeAndModel) printService.getAttribute(PrinterMakeAndModel.class);
            if (makeAndModelAttribute != null) {
                makeAndModel = makeAndModelAttribute.toString();
            }
        }

        return makeAndModel;
    }

    public String getOperatorMessage(final PrintService printService) {
        String operatorMessage = Messages.getString(messages[0]);
        if (printService != null) {
            final PrinterMessageFromOperator operatorMessageAttribute = (PrinterMessageFromOperator) printService.getAttribute(PrinterMessageFromOperator.class);
            if (operatorMessageAttribute != null) {
                operatorMessage = operatorMessageAttribute.toString();
            }
        }

        return operatorMessage;
    }
    
    /*
     * Methods to set default printer settings.
     */
    
    public void setMediaSizeName(final MediaSizeName name) {
        mediaSizeName = name;
    }

    public void setMedia(final Media mediaTray) {
        this.media = mediaTray;
    }
    
    public void setPageRanges(final PageRanges pageRanges) {
        this.pageRanges = pageRanges;
    }

    /**
     * Only the two orientations are reachable; false restores portrait.
     */
    public void setLandscape(final boolean landscape) {
        orientation = landscape ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT;
    }
    
    public void setMarginsInMm(final boolean isMM) {
        marginsInMm = isMM;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public void setDestination(final URI destination) {
        this.destination = destination;
    }
    
    public void print(final PrintService printService) throws PrintException {
        // A null service makes this a no-op, with no job and no exception.
        if (printService != null) {
            // The flavour matches the one used when discovering services.
            final SimpleDoc docToPrint = new SimpleDoc(printable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, new HashDocAttributeSet());
            final DocPrintJob printJob = printService.createPrintJob();
            try {
                // Attributes are built here from the current settings, so later setter calls do
                // not alter a job already submitted.
                printJob.print(docToPrint, createAttributes());
            } catch (PrintException e) {
                throw e;
            }
        }
    }

    private Media[] getSupportedMedia(final PrintService printService, final Class type) {
        final List mediaList = new ArrayList();
        if (printService != null) {
            // All supported Media values for the Printable flavour are fetched in one query and
            // then filtered by subclass, which serves both size names and trays.
            final Media[] medias = (Media[]) printService.getSupportedAttributeValues(Media.class, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);

            for (Media m : medias) {
                // isAssignableFrom keeps instances of type or its subclasses; for example
                // MediaTray.MAIN passes for MediaTray.class but not for MediaSizeName.class.
                if (type.isAssignableFrom(m.getClass())) {
                    mediaList.add(m);
                }
            }
        }

        // A null service yields an empty array.
        return (Media[]) mediaList.toArray(new Media[mediaList.size()]);
    }
    
    private void discoverServices() {
        printServices = Arrays.asList(PrintServiceLookup.lookupPrintServices(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, new HashPrintRequestAttributeSet()));
    }

    private PrintRequestAttributeSet createAttributes() {
        final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        // With no size chosen, ISO A4 is requested, matching the size createPrintableArea falls
        // back to.
        attributes.add(mediaSizeName != null ? mediaSizeName : MediaSizeName.ISO_A4);
        if (media != null) {
            // MediaSizeName and a tray share the Media category, so when media is set it takes the
            // place of the size entry in this set.
            attributes.add(media);
        }
        attributes.add(new Copies(copies));
        if (pageRanges != null) {
            attributes.add(pageRanges);
        }
        attributes.add(orientation);
        attributes.add(createPrintableArea());
        attributes.add(collate ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
        attributes.add(MultipleDocumentHandling.SINGLE_DOCUMENT);
        if (destination != null) {
            attributes.add(new Destination(destination));
        }

        return attributes;
    }

    private MediaPrintableArea createPrintableArea() {
        // Uses the same A4 fallback as createAttributes so the area fits the requested paper.
        final MediaSize mediaSize = mediaSizeName != null ? 
                MediaSize.getMediaSizeForName(mediaSizeName) :
                MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);

        // Sizes are read in inches, the unit of the returned area; ISO A4 gives about 8.27 by
        // 11.69.
        final float[] size = mediaSize.getSize(MediaSize.INCH);

        final float printableX = (float) scaleMargin(leftMargin);
        final float printableY = (float) scaleMargin(topMargin);
        // Worked example: A4 with marginsInMm and 25 on every side scales each margin to 1, giving
        // x = 1, y = 1, width about 6.27 and height about 9.69.
        float width = size[0] - (float) scaleMargin(rightMargin) - printableX;
        float height = size[1] - (float) scaleMargin(bottomMargin) - printableY;

        // Keep the printable area dimensions positive.
        if (width <= 0) {
            // MediaPrintableArea rejects a width or height that is not positive, so margins that
            // cover the page shrink the area to 0.1 inch instead of failing.
            width = 0.1f;
        }
        if (height <= 0) {
            height = 0.1f;
        }

        return new MediaPrintableArea(printableX, printableY, width, height, MediaPrintableArea.INCH);
    }
    
    private double scaleMargin(final double margin) {
        // Without marginsInMm the margin is taken as inches unchanged; with it, 50 becomes 2.
        return marginsInMm ? margin / UNIT_SCALE : margin;
    }

    private static final String[] messages = {"", "", "", "", ""};
}
