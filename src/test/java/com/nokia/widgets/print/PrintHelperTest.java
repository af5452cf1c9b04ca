/*
 * Tests a print helper that wraps one Printable. The helper lists print services by name, together
 * with their media sizes, trays, make and model, location and job status. It also turns its
 * settings into the request attributes of a print job. The services found here record each job's
 * request attributes and printed pages, so every print is checked through the last job of a
 * service.
 */
package com.nokia.widgets.print;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.PrintException;
import javax.print.PrintService;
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
import javax.print.attribute.standard.SheetCollate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPrintJob;
import standin.StandInPrintService;

/** PrintHelper through the stand-in print service of stubs/. */
class PrintHelperTest {
    /** A document of four pages. */
    private static final Printable DOCUMENT = (graphics, format, index) -> {
        // Draws a page label 20 points below the top-left corner of the imageable area; index is
        // zero-based.
        graphics.drawString("Page " + (index + 1), (int) format.getImageableX(), (int) format.getImageableY() + 20);
        // Indices 0 to 3 exist, so the document has four pages and index 4 ends it.
        return index < 4 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
    };

    private static PrintService service(PrintHelper helper, String name) {
        // Relies on the names and the services being in the same order. An unknown name gives
        // index -1, and get then throws.
        return helper.getPrintServices().get(Arrays.asList(helper.getPrintServiceNames()).indexOf(name));
    }

    /**
     * Jobs are appended in order, so the last entry belongs to the most recent print.
     */
    private static StandInPrintJob lastJob(PrintService service) {
        List<StandInPrintJob> jobs = ((StandInPrintService) service).getJobs();
        return jobs.get(jobs.size() - 1);
    }

    @Test
    void listsThePrintersTheirMediaAndStatus() {
        PrintHelper helper = new PrintHelper(DOCUMENT);
        PrintService printer = service(helper, "Stand-in printer");
        PrintService paused = service(helper, "Stand-in printer (paused)");
        // Looking a service up by its index returns the same object the list holds.
        assertSame(printer, helper.getPrintService(helper.getPrintServices().indexOf(printer)));
        assertArrayEquals(new Object[] { MediaSizeName.ISO_A4, MediaSizeName.ISO_A5, MediaSizeName.NA_LETTER },
                helper.getMediaSizes(printer));
        assertArrayEquals(new Object[] { MediaTray.MAIN, MediaTray.MANUAL }, helper.getMediaTrays(printer));
        assertEquals("Stand-in page printer", helper.getMakeAndModel(printer));
        assertEquals("Test machine", helper.getLocation(printer));
        assertEquals("not-accepting-jobs", helper.getAcceptingJobsStatus(paused));

        // no printer: an index out of range, and no media for it
        assertNull(helper.getPrintService(-1));
        assertNull(helper.getPrintService(helper.getPrintServices().size()));
        // A null service has no media sizes and no trays, given as empty arrays.
        assertEquals(0, helper.getMediaSizes(null).length);
        assertEquals(0, helper.getMediaTrays(null).length);
    }

    @Test
    void printsToFileWithTheSettingsGiven(@TempDir Path folder) throws Exception {
        PrintHelper helper = new PrintHelper(DOCUMENT);
        PrintService printer = service(helper, "Stand-in printer");
        File file = folder.resolve("out.png").toFile();
        helper.setCopies(3);
        helper.setPageRanges(new PageRanges("2-3"));
        helper.setLandscape(true);
        helper.setMediaSizeName(MediaSizeName.NA_LETTER);
        helper.setMarginsInMm(true);
        helper.setMargins(25, 50, 0, 12.5); // millimetres at 25 an inch: 1, 2, 0 and 0.5 inches
        helper.setCollate(true);
        helper.setDestination(file.toURI());
        helper.print(printer);

        StandInPrintJob job = lastJob(printer);
        PrintRequestAttributeSet expected = new HashPrintRequestAttributeSet();
        expected.add(MediaSizeName.NA_LETTER);
        expected.add(new Copies(3));
        expected.add(new PageRanges("2-3"));
        expected.add(OrientationRequested.LANDSCAPE);
        // The margins come in the order left, top, right, bottom. The inch area is x 1, y 2, width
        // 8.5 - 0 - 1 and height 11 - 0.5 - 2, all taken from portrait Letter even though
        // landscape is requested.
        expected.add(new MediaPrintableArea(1, 2, 8.5f - 0 - 1, 11f - 0.5f - 2, MediaPrintableArea.INCH));
        // Collated printing sets both SheetCollate.COLLATED and SINGLE_DOCUMENT handling.
        expected.add(SheetCollate.COLLATED);
        expected.add(MultipleDocumentHandling.SINGLE_DOCUMENT);
        expected.add(new Destination(file.toURI()));
        assertEquals(expected, job.getRequestAttributes());
        // The page range 2-3 is one-based, so the recorded zero-based pages are 1 and 2.
        assertEquals(List.of(1, 2), job.getPrintedPages());
        // Three copies still leave only two pages in the file, so Copies does not multiply what is
        // written there.
        assertEquals(2 * 612, ImageIO.read(file).getHeight()); // two landscape letter pages at 72 dots an inch
        helper.print(printer); // the margins stay in millimetres
        // The expected set is unchanged, so printing does not convert the stored millimetre
        // margins a second time.
        assertEquals(expected, lastJob(printer).getRequestAttributes());
    }

    @Test
    void defaultsInchMarginsAndAPrintableAreaThatStaysPositive() throws Exception {
        PrintHelper helper = new PrintHelper(DOCUMENT);
        PrintService printer = service(helper, "Stand-in printer");
        float[] a4 = MediaSize.ISO.A4.getSize(MediaSize.INCH);
        // A bottom margin of 20 inches is larger than A4's height, so the printable height is held
        // at 0.1 inch instead of going negative; the width is the A4 width minus 0.5 and 0.5.
        helper.setMargins(0.5, 1, 0.5, 20);
        helper.print(printer);

        PrintRequestAttributeSet attributes = lastJob(printer).getRequestAttributes();
        // With no other settings the job carries six attributes, five of which are checked below.
        assertEquals(6, attributes.size());
        assertEquals(MediaSizeName.ISO_A4, attributes.get(Media.class));
        assertEquals(new Copies(1), attributes.get(Copies.class));
        assertEquals(OrientationRequested.PORTRAIT, attributes.get(OrientationRequested.class));
        assertEquals(SheetCollate.UNCOLLATED, attributes.get(SheetCollate.class));
        assertEquals(new MediaPrintableArea(0.5f, 1, a4[0] - 0.5f - 0.5f, 0.1f, MediaPrintableArea.INCH),
                attributes.get(MediaPrintableArea.class));
        // With no page range, all four pages print.
        assertEquals(List.of(0, 1, 2, 3), lastJob(printer).getPrintedPages());
    }

    @Test
    void aPrinterRefusingTheJobReachesTheCallerAndNoPrinterPrintsNothing() throws Exception {
        PrintHelper helper = new PrintHelper(DOCUMENT);
        // The paused service refuses the job, and its PrintException reaches the caller of print.
        assertThrows(PrintException.class, () -> helper.print(service(helper, "Stand-in printer (paused)")));
        // A null service prints nothing and throws nothing.
        helper.print(null);
    }
}
