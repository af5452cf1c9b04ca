package standin;

import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * STAND-IN, not part of the library: this machine has no printer. Registered as a javax.print lookup service
 * (META-INF/services), it offers two stand-in printers, one accepting jobs and one paused, for the tests and the
 * example.
 */
public class StandInPrintServiceLookup extends PrintServiceLookup {
    private final PrintService[] services = {
        new StandInPrintService("Stand-in printer", true),
        new StandInPrintService("Stand-in printer (paused)", false) };

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        List<PrintService> found = new ArrayList<PrintService>();
        for (PrintService service : services) {
            if ((flavor == null || service.isDocFlavorSupported(flavor))
                    && service.getUnsupportedAttributes(flavor, attributes) == null) {
                found.add(service);
            }
        }
        return found.toArray(new PrintService[found.size()]);
    }

    @Override
    public PrintService[] getPrintServices() {
        return services.clone();
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return services[0];
    }
}
