/*
 * Renders the Printable into in-memory images at 72 dots an inch rather than sending it to a
 * printer, and keeps those pages in getPrintedPages for inspection. Where a Destination is given,
 * the kept pages are stacked into one PNG file rather than spooled as printer output.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;

/**
 * STAND-IN, not part of the library: a job of {@link StandInPrintService}. It keeps the attributes it was given,
 * runs the Printable page by page at 72 dots an inch on the page its media, printable area and orientation
 * describe, keeps the pages its page ranges name and, where a Destination names a file, writes them there, one
 * below the other, as a PNG image.
 */
public class StandInPrintJob implements DocPrintJob {
    private static final double DOTS_PER_INCH = 72;
    private final StandInPrintService service;
    private final PrintRequestAttributeSet requestAttributes = new HashPrintRequestAttributeSet();
    private final List<Integer> printedPages = new ArrayList<Integer>();

    StandInPrintJob(StandInPrintService service) {
        this.service = service;
    }

    /** The attributes the job was printed with. */
    public PrintRequestAttributeSet getRequestAttributes() {
        return requestAttributes;
    }

    /** The indexes (from 0) of the pages the job printed. */
    public List<Integer> getPrintedPages() {
        return printedPages;
    }

    @Override
    public PrintService getPrintService() {
        return service;
    }

    @Override
    public PrintJobAttributeSet getAttributes() {
        PrintJobAttributeSet jobAttributes = new HashPrintJobAttributeSet();
        for (Attribute attribute : requestAttributes.toArray()) {
            if (attribute instanceof PrintJobAttribute) {
                jobAttributes.add(attribute);
            }
        }
        return jobAttributes;
    }

    @Override
    public void addPrintJobListener(PrintJobListener listener) {
        // The stand-in sends no job events.
    }

    @Override
    public void removePrintJobListener(PrintJobListener listener) {
    }

    /**
     * Attribute listeners are dropped as well, so no change to the job's attributes is ever
     * reported to them.
     */
    @Override
    public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
    }

    @Override
    public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
    }

    /**
     * Copies, SheetCollate and MultipleDocumentHandling are kept in the attributes but not acted
     * on, even though the service lists them as supported: each page in range is rendered once.
     */
    @Override
    public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
        if (!service.isAcceptingJobs()) {
            throw new PrintException(service.getName() + " is not accepting jobs");
        }
        if (!service.isDocFlavorSupported(doc.getDocFlavor())) {
            throw new PrintException("Unsupported document flavor " + doc.getDocFlavor());
        }
        if (attributes != null) {
            requestAttributes.addAll(attributes);
        }
        service.record(this);
        List<BufferedImage> pages = new ArrayList<BufferedImage>();
        try {
            Printable printable = (Printable) doc.getPrintData();
            PageFormat format = createPageFormat();
            PageRanges ranges = (PageRanges) requestAttributes.get(PageRanges.class);
            int[][] members = ranges == null ? null : ranges.getMembers();
            int lastPage = members == null ? Integer.MAX_VALUE : members[members.length - 1][1];
            for (int index = 0; index < lastPage; index++) {
                BufferedImage page = new BufferedImage((int) Math.ceil(format.getWidth()),
                        (int) Math.ceil(format.getHeight()), BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = page.createGraphics();
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, page.getWidth(), page.getHeight());
                graphics.setColor(Color.BLACK);
                int result = printable.print(graphics, format, index);
                graphics.dispose();
                if (result == Printable.NO_SUCH_PAGE) {
                    break;
                }
                if (ranges == null || ranges.contains(index + 1)) {
                    printedPages.add(index);
                    pages.add(page);
                }
            }
            Destination destination = (Destination) requestAttributes.get(Destination.class);
            if (destination != null) {
                write(pages, new File(destination.getURI()));
            }
        } catch (IOException | PrinterException | IllegalArgumentException e) {
            throw new PrintException(e);
        }
    }

    private PageFormat createPageFormat() {
        Object media = requestAttributes.get(Media.class);
        MediaSize size = MediaSize.getMediaSizeForName(
                media instanceof MediaSizeName ? (MediaSizeName) media : MediaSizeName.ISO_A4);
        Paper paper = new Paper();
        paper.setSize(size.getX(MediaSize.INCH) * DOTS_PER_INCH, size.getY(MediaSize.INCH) * DOTS_PER_INCH);
        MediaPrintableArea area = (MediaPrintableArea) requestAttributes.get(MediaPrintableArea.class);
        if (area != null) {
            paper.setImageableArea(area.getX(MediaPrintableArea.INCH) * DOTS_PER_INCH,
                    area.getY(MediaPrintableArea.INCH) * DOTS_PER_INCH,
                    area.getWidth(MediaPrintableArea.INCH) * DOTS_PER_INCH,
                    area.getHeight(MediaPrintableArea.INCH) * DOTS_PER_INCH);
        }
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        format.setOrientation(OrientationRequested.LANDSCAPE.equals(requestAttributes.get(OrientationRequested.class))
                ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return format;
    }

    private static void write(List<BufferedImage> pages, File file) throws IOException {
        int width = 1;
        int height = 0;
        for (BufferedImage page : pages) {
            width = Math.max(width, page.getWidth());
            height += page.getHeight();
        }
        BufferedImage sheet = new BufferedImage(width, Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = sheet.createGraphics();
        int y = 0;
        for (BufferedImage page : pages) {
            graphics.drawImage(page, 0, y, null);
            y += page.getHeight();
        }
        graphics.dispose();
        ImageIO.write(sheet, "png", file);
    }
}
