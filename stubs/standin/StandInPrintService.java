/*
 * Stands in for a printer that takes only Printable documents. Each job it creates reports back
 * through record, and tests read the jobs back in order with getJobs.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.AttributeSetUtilities;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.MultipleDocumentHandling;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.event.PrintServiceAttributeListener;

/**
 * STAND-IN, not part of the library: a plain printer for a machine that has none. It prints Printables
 * ({@link StandInPrintJob}), offers a few media sizes and trays, tells whether it accepts jobs, and records
 * every job it is given.
 */
public class StandInPrintService implements PrintService {
    private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PRINTABLE };
    private static final Media[] MEDIA = { MediaSizeName.ISO_A4, MediaSizeName.ISO_A5, MediaSizeName.NA_LETTER,
        MediaTray.MAIN, MediaTray.MANUAL };
    private static final Class<?>[] CATEGORIES = { Media.class, Copies.class, PageRanges.class,
        OrientationRequested.class, MediaPrintableArea.class, SheetCollate.class, MultipleDocumentHandling.class,
        Destination.class };

    private final PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();
    private final List<StandInPrintJob> jobs = Collections.synchronizedList(new ArrayList<StandInPrintJob>());

    public StandInPrintService(String name, boolean acceptingJobs) {
        attributes.add(new PrinterName(name, null));
        attributes.add(new PrinterInfo(name, null));
        attributes.add(new PrinterMakeAndModel("Stand-in page printer", null));
        attributes.add(new PrinterLocation("Test machine", null));
        // The accepting state is fixed here and never changes afterwards, unlike a real printer's.
        attributes.add(acceptingJobs ? PrinterIsAcceptingJobs.ACCEPTING_JOBS : PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS);
    }

    /** The jobs this printer was given, oldest first. */
    public List<StandInPrintJob> getJobs() {
        return new ArrayList<StandInPrintJob>(jobs);
    }

    void record(StandInPrintJob job) {
        jobs.add(job);
    }

    boolean isAcceptingJobs() {
        return PrinterIsAcceptingJobs.ACCEPTING_JOBS.equals(attributes.get(PrinterIsAcceptingJobs.class));
    }

    @Override
    public String getName() {
        return attributes.get(PrinterName.class).toString();
    }

    @Override
    public DocPrintJob createPrintJob() {
        return new StandInPrintJob(this);
    }

    @Override
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        // Its attributes never change: there is nothing to tell.
    }

    @Override
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        return AttributeSetUtilities.unmodifiableView(attributes);
    }

    @Override
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return category.cast(attributes.get(category));
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        return CATEGORIES.clone();
    }

    @Override
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return Arrays.asList(CATEGORIES).contains(category);
    }

    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        if (category == Media.class) {
            return MediaSizeName.ISO_A4;
        }
        if (category == Copies.class) {
            return new Copies(1);
        }
        return category == OrientationRequested.class ? OrientationRequested.PORTRAIT : null;
    }

    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes) {
        // Only Media gets a list of values. Other listed categories, such as Copies, give null
        // here, whereas a real service gives their supported values.
        return category == Media.class ? MEDIA.clone() : null;
    }

    @Override
    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
        // Apart from Media, any value in a listed category passes, so any copy count or page range
        // is accepted.
        if (attribute instanceof Media) {
            return Arrays.asList(MEDIA).contains(attribute);
        }
        return isAttributeCategorySupported(attribute.getCategory());
    }

    @Override
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        AttributeSet unsupported = new HashAttributeSet();
        for (Attribute attribute : attributes == null ? new Attribute[0] : attributes.toArray()) {
            if (!isAttributeValueSupported(attribute, flavor, attributes)) {
                unsupported.add(attribute);
            }
        }
        return unsupported.isEmpty() ? null : unsupported;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }
}
