/*
 * Builds a Swing chart panel in a GridBagLayout: the title, an optional legend, a swatch row, zoom
 * buttons, the plotting GraphPanel and three axis labels. Each piece goes in a grid cell shifted
 * by offsets that depend on the legend position. Data arrives either as graph models or as a
 * DataSet whose series are wrapped one model per series, and the panel listens to that data set,
 * to the axis models and to the look-and-feel. Those events rebuild the legend or the whole
 * layout. A property map, filled with defaults before the first layout, drives colors, fonts,
 * margins and feature flags. Dragging on the graph zooms into an x range and stacks the prior
 * state for undoZoom, while a right click offers CSV export, clipboard copy and image saving.
 */
package com.nokia.widgets.chart.impl;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.AxisFactory;
import com.nokia.widgets.chart.ChartExporter;
import com.nokia.widgets.chart.ChartRenderer;
import com.nokia.widgets.chart.Chart;
import com.nokia.widgets.chart.ChartConstants;
import com.nokia.widgets.chart.data.DataItem;
import com.nokia.widgets.chart.data.DataSeries;
import com.nokia.widgets.chart.data.DataSet;
import com.nokia.widgets.chart.data.DataSetListener;
import com.nokia.widgets.chart.data.RenderedDataSeries;
import com.nokia.widgets.labels.LabelComponent;
import com.nokia.widgets.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The panel is its own listener for axis changes, data-set events, look-and-feel property changes,
 * clipboard ownership and mouse events. The constructor registers the axis, mouse and
 * look-and-feel parts, buildLayout adds the motion listener on the graph, and clearAll removes the
 * axis, data-set and look-and-feel registrations again.
 */
public class ChartPanel extends JPanel implements Chart, ChartExporter, PropertyChangeListener, DataSetListener, ClipboardOwner, MouseListener, MouseMotionListener {

    /**
     * Holds either a String, which addTitle replaces with a JLabel on the first layout, or a
     * Component that is added as it is; for any other value no title is placed.
     */
    private Object title; 

    private AxisModel xAxisModel;

    private AxisModel yLeftAxisModel;

    private AxisModel yRightAxisModel;

    /**
     * One model per plotted series, in legend and data order; replaceGraphModels clears and
     * refills this same list instance, so the list returned by getGraphModels stays live.
     */
    private List<GraphModel> graphModels = new ArrayList();

    /**
     * Wrapper around the legend panel that buildLayout places in the grid; updateLegend hides it
     * when there is no legend to show.
     */
    private JPanel graphContainer;

    private JPanel legendPanel;

    private Border emptyBorder = BorderFactory.createEmptyBorder();

    private GraphPanel graph;

    private JLabel xAxisLabel;

    private AxisLabel yLeftAxisLabel;

    private AxisLabel yRightAxisLabel;

    /**
     * Chart settings keyed by entries of keyNames. initDefaults fills it before any caller map is
     * merged, so caller values override defaults key by key. Many readers cast an entry to Boolean
     * and unbox it, so such an entry must hold a non-null Boolean or the read fails.
     */
    private Map properties = new HashMap();

    /**
     * When false, refreshLayout does nothing, so several property or axis changes can be batched;
     * switching it back on triggers a single rebuild.
     */
    private boolean automaticRepaint = true;

    private ChartRenderer customRenderer;

    private List legendItems = new ArrayList();

    /**
     * Series currently drawn. replaceGraphModels assigns a fresh DataSet built from the model
     * series, and setDataSet then overwrites it with the caller's set, which is listened to only
     * on request.
     */
    private DataSet dataSet;

    /**
     * Shared renderer from the setDataSet overload that takes one; reused for series added later
     * through onDataFieldAdded, for non-rendered series on change, and during zoom and undo.
     */
    private ChartRenderer dataRenderer;

    /**
     * Distinct renderers of the current models, rebuilt by replaceGraphModels; mouse motion is
     * forwarded to those that also listen for motion.
     */
    private Set<ChartRenderer> renderers;

    /**
     * Passed to every GraphModel built from data-set series, including those created on later data
     * events and zooms.
     */
    private boolean multiSeries = true;

    private ColorSwatch legendSwatch;

    private JPopupMenu contextMenu;

    /**
     * Set by the first drag event and cleared by zoomToSelection, so only one start point is
     * recorded per drag.
     */
    private boolean selecting;

    /**
     * Pixel position where the current drag began, in the coordinates of the dragged component;
     * computeSelection compares it with mapped x values.
     */
    private Point dragStart;
    
    /**
     * Each zoom pushes the state before it; undoZoom pops one entry or, when resetting, takes the
     * bottom one and clears the stack. A non-empty history adds zoom buttons on layout and changes
     * the anchor of one legend position.
     */
    private Stack<ZoomState> zoomHistory = new Stack<ZoomState>();

    private JPanel zoomButtons;

    public ChartPanel(Object title, AxisModel xAxisModel, AxisModel yLeftAxisModel, AxisModel yRightAxisModel) {
        // Delegates with no caller properties, so only the defaults apply.
        this(title, xAxisModel, yLeftAxisModel, yRightAxisModel, null);
    }

    public ChartPanel(Object title, AxisModel xAxisModel, AxisModel yLeftAxisModel, AxisModel yRightAxisModel, Map chartProperties) {
        // The layout is created here and the panel is double-buffered; every child is added later
        // by buildLayout.
        super(new GridBagLayout(), true);
        this.title = title;
        this.xAxisModel = xAxisModel;
        this.yLeftAxisModel = yLeftAxisModel;
        this.yRightAxisModel = yRightAxisModel;
        this.renderers = new HashSet();

        // Defaults go in before the caller map so the caller can override them, and before
        // buildLayout, which reads many entries and casts them without null checks.
        initDefaults();

        if (chartProperties != null) {
            setChartProperties(chartProperties);
        }
        // buildLayout creates the graph and the three axis labels; methods such as updateAxes,
        // updateLegend and updateFonts dereference them, so nothing that calls those may run
        // before this line.
        buildLayout();
        
        // Null axis models are accepted; they get no listener and their label shows empty text.
        if (xAxisModel != null)
            xAxisModel.addListener(this);
        if (yLeftAxisModel != null)
            yLeftAxisModel.addListener(this);
        if (yRightAxisModel != null)
            yRightAxisModel.addListener(this);
        
        // Only the panel itself gets the mouse listener here; the graph receives the motion
        // listener inside buildLayout, which runs again on every layout refresh.
        addMouseListener(this);
        // The look-and-feel notifies this panel through propertyChange; clearAll removes this
        // registration again.
        NokiaLookAndFeel.addChangeListener(this);
    }

    /**
     * Empties the models and legend and detaches all listeners through clearAll, then clears the
     * graph.
     */
    public void reset() {
        clearAll();
        graph.clear();
    }

    /**
     * Chooses each axis kind from the runtime type of the first point of the first series: Double
     * or Float gives a decimal axis, Date a date axis, Long a long axis, anything else, Integer
     * included, a category axis. The y value decides axis type 0 and the x value type 2, which
     * setAxis maps to the left y axis and the x axis. Example: a first point (Date, 3.5) yields a
     * date x axis and a decimal left axis. Each setAxis call refreshes the layout, so one call
     * here can rebuild it twice.
     */
    public void updateAxes(DataSet dataSet) {
        // With no series, or a first series without points, both axes are left as they are.
        if (dataSet.getSeries().size() > 0 && ((DataSeries)dataSet.getSeries().get(0)).getPointCount() > 0) {
            DataItem tempDataItem = (DataItem)((DataSeries)dataSet.getSeries().get(0)).getPoints().get(0);
            // A null first point ends the update without touching either axis.
            if (tempDataItem == null)
                return;
            if (tempDataItem.getYValue() instanceof Double || tempDataItem.getYValue() instanceof Float) {
                // The new axis takes over the current label text, so the label created by
                // buildLayout must already exist.
                setAxis(AxisFactory.createDecimalAxis(0, yLeftAxisLabel.getText(), dataSet
                    .getYValues()));
            } else if (tempDataItem.getYValue() instanceof Date) {
                setAxis(AxisFactory.createDateAxis(0, yLeftAxisLabel.getText(), dataSet
                    .getYValues()));
            } else if (tempDataItem.getYValue() instanceof Long) {
                setAxis(AxisFactory.createLongAxis(0, yLeftAxisLabel.getText(), dataSet
                    .getYValues()));
            } else {
                setAxis(AxisFactory.createCategoryAxis(0, yLeftAxisLabel.getText(), dataSet
                    .getYValues()));
            }

            if (tempDataItem.getXValue() instanceof Double || tempDataItem.getXValue() instanceof Float) {
                setAxis(AxisFactory.createDecimalAxis(2, xAxisLabel.getText(), dataSet.getXValues()));
            } else if (tempDataItem.getXValue() instanceof Date) {
                setAxis(AxisFactory.createDateAxis(2, xAxisLabel.getText(), dataSet.getXValues()));
            } else if (tempDataItem.getXValue() instanceof Long) {
                setAxis(AxisFactory.createLongAxis(2, xAxisLabel.getText(), dataSet.getXValues()));
            } else {
                setAxis(AxisFactory.createCategoryAxis(2, xAxisLabel.getText(), dataSet.getXValues()));
            }
        }
    }

    /**
     * Detaching from the current data set first stops its later series events from rewriting the
     * models passed in here; the shared renderer is cleared with it.
     */
    public void setGraphModels(List<GraphModel> graphModels) {
        if (dataSet != null) {
            dataSet.removeListener(this);
            dataSet = null;
            dataRenderer = null;
        }
        replaceGraphModels(graphModels);
    }
        
    /**
     * Every series of the set becomes a model with the same shared renderer. The listener leaves
     * the old set before the models are replaced, and the caller's set then replaces the one
     * replaceGraphModels built. It is listened to only when attachListener is true, so changes to
     * an unlistened set are not mirrored.
     */
    public void setDataSet(DataSet dataSet, boolean multiSeries, ChartRenderer renderer, boolean attachListener) {
        if (this.dataSet != null)
            this.dataSet.removeListener(this);

        List models = new ArrayList();
        for (Object axisField : dataSet.getSeries()) {
            models.add(new GraphModel((DataSeries)axisField, multiSeries, renderer));
        }
        replaceGraphModels(models);


        this.dataSet = dataSet;
        this.dataRenderer = renderer;
        this.multiSeries = multiSeries;
        
        if (attachListener)
            this.dataSet.addListener(this);
    }

    /**
     * Only RenderedDataSeries entries become models, each with its own renderer; other series are
     * left out of the models but stay in the stored data set. The shared renderer keeps whatever
     * value it had before.
     */
    public void setDataSet(DataSet dataSet, boolean multiSeries, boolean attachListener) {
        if (this.dataSet != null)
            this.dataSet.removeListener(this);

        List models = new ArrayList();
        for (Iterator iter = dataSet.getSeries().iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (o instanceof RenderedDataSeries) {
                RenderedDataSeries dst = (RenderedDataSeries)o;
                models.add(new GraphModel(dst, multiSeries, dst.getRenderer()));
            }
        }
        replaceGraphModels(models);


        this.dataSet = dataSet;
        this.multiSeries = multiSeries;
        
        if (attachListener)
            this.dataSet.addListener(this);        
    }
    
    /**
     * The renderer is bound to this chart before drawing. The contains check keeps a series that
     * arrived through onDataFieldAdded, and is therefore already in the set, from being added a
     * second time.
     */
    public void addGraphModel(GraphModel graphModel) {
        graphModel.getRenderer().setChart(this);
        graphModels.add(graphModel);

        updateLegend();

        graph.repaint();
        
        if (dataSet != null && !dataSet.getSeries().contains(graphModel.getDataSeries())) 
            dataSet.addSeries(graphModel.getDataSeries());
    }

    /**
     * Removes only the first model whose name equals the given one; breaking out right after the
     * removal keeps the for-each loop from stepping over the modified list. The data set itself is
     * not changed here.
     */
    public void removeGraphModel(String modelName) {
        for (GraphModel model : graphModels) {
            if (model.getName().equals(modelName)) {
                graphModels.remove(model);
                break;
            }
        }

        updateLegend();

        graph.repaint();
    }

    /**
     * Unlike setAxis, this updates the label text and the graph in place without rebuilding the
     * layout; a null model shows an empty label.
     */
    public void setXAxisModel(AxisModel model) {
        xAxisModel = model;
        if (xAxisModel != null) {
            xAxisLabel.setText(xAxisModel.getLabel());
        } else {
            xAxisLabel.setText("");
        }

        graph.setXAxisModel(xAxisModel);
    }

    public void setYLeftAxisModel(AxisModel model) {
        yLeftAxisModel = model;

        if (yLeftAxisModel != null) {
            yLeftAxisLabel.setText(yLeftAxisModel.getLabel());
        } else {
            yLeftAxisLabel.setText("");
        }

        graph.setYLeftAxisModel(yLeftAxisModel);
    }

    public void setYRightAxisModel(AxisModel model) {
        yRightAxisModel = model;

        if (yRightAxisModel != null) {
            yRightAxisLabel.setText(yRightAxisModel.getLabel());
        } else {
            yRightAxisLabel.setText("");
        }

        graph.setYRightAxisModel(yRightAxisModel);
    }

    /**
     * The custom renderer is only stored and handed back here.
     */
    public void setCustomRenderer(ChartRenderer renderer) {
        customRenderer = renderer;
    }

    public ChartRenderer getCustomRenderer() {
        return customRenderer;
    }

    public List<GraphModel> getGraphModels() {
        return graphModels;
    }

    /**
     * Merges into the existing map without refreshing the layout, so after construction the change
     * shows only on the next rebuild.
     */
    public void setChartProperties(Map properties) {
        this.properties.putAll(properties);
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * The graph repaints only when painting is switched back on.
     */
    public void setGraphPaintingEnabled(boolean paint) {
        graph.setGraphPaintingEnabled(paint);
        if (paint) {
            graph.repaint();
        }
    }

    public AccessibleContext getGraphAccessibleContext() {
        return graph == null ? null : graph.getAccessibleContext();
    }

    /**
     * Only LegendItem children are switched; the list of components is fetched again on each pass.
     */
    public void setEditingEnabled(boolean editable) {
        for (int i = 0; i < legendPanel.getComponents().length; i++) {
            Component c = legendPanel.getComponents()[i];
            if (c instanceof LegendItem)
                ((LegendItem)c).setEditingEnabled(editable);
        }
    }
    
    public void repaintGraph() {
        graph.repaint();
    }
    
    /**
     * Rebuilds every child from scratch: removeAll drops the old title, labels, graph and legend,
     * and buildLayout creates new ones, so references held to the previous graph or labels stop
     * being the ones shown.
     */
    public void refreshLayout() {
        if (automaticRepaint) {
            removeAll();

            buildLayout();
            updateLegend();

            graph.repaint();
            repaint();
        }
    }

    /**
     * With no models, or with the legend flag false, the legend and its wrapper are hidden and the
     * method returns. The flag entry must hold a Boolean, since it is unboxed.
     */
    protected void updateLegend() {
        if (graphModels.isEmpty() || !(Boolean)properties.get(keyNames[90])) {
            graphContainer.setBorder(null);
            legendPanel.setVisible(false);
            graphContainer.setVisible(false);
            return;
        }

        // Old items are disposed before removeAll so each can release what it registered; every
        // legend child is assumed to be a LegendItem.
        for (int i = 0; i < legendPanel.getComponentCount(); i++) {
            ((LegendItem)legendPanel.getComponent(i)).dispose();
        }
        
        legendPanel.removeAll();
        layoutLegendItems();

        // The empty border is set only when this flag is true; otherwise the wrapper keeps its
        // current border, which is null after a hidden pass.
        if ((Boolean)properties.get(keyNames[91])) {
            graphContainer.setBorder(emptyBorder);
        }
        
        legendPanel.setVisible(true);
        
        graphContainer.setVisible(true);
        graphContainer.revalidate();
        graphContainer.repaint();
    }

    /**
     * Binds each model's renderer to this chart, gathers the renderers in a set so a shared
     * renderer appears once, and builds a new DataSet from the model series before refreshing the
     * legend and graph.
     */
    protected void replaceGraphModels(List<GraphModel> models) {
        graphModels.clear();
        renderers.clear();
        graphModels.addAll(models);

        dataSet = new DataSet();
        for (int i = 0; i < graphModels.size(); i++) {
            graphModels.get(i).getRenderer().setChart(this);
            renderers.add(graphModels.get(i).getRenderer());
            dataSet.addSeries(graphModels.get(i).getDataSeries());
        }
        updateLegend();

        graph.repaint();
    }

    /**
     * Fills the defaults. Most come from ChartConstants; a few are literals: Boolean flags, the
     * integer 1, 12-pixel insets on every side, white, and some entries whose value is another
     * entry of keyNames.
     */
    private void initDefaults() {
        properties.put(keyNames[43], ChartConstants.DEFAULT_FOR_KEY_43);
        properties.put(keyNames[20], ChartConstants.DEFAULT_FOR_KEY_20);
        properties.put(keyNames[45], ChartConstants.DEFAULT_FOR_KEY_45);

        properties.put(keyNames[60], ChartConstants.DEFAULT_FOR_KEY_60);
        properties.put(keyNames[14], ChartConstants.DEFAULT_FOR_KEY_14);

        properties.put(keyNames[51], ChartConstants.DEFAULT_FOR_KEY_51);
        properties.put(keyNames[44], ChartConstants.DEFAULT_FOR_KEY_44);
        properties.put(keyNames[17], ChartConstants.DEFAULT_FOR_KEY_17);
        properties.put(keyNames[49], ChartConstants.DEFAULT_FOR_KEY_49);
        properties.put(keyNames[36], Boolean.TRUE);

        properties.put(keyNames[15], ChartConstants.DEFAULT_FOR_KEY_15);

        properties.put(keyNames[52], ChartConstants.DEFAULT_FOR_KEY_52);
        properties.put(keyNames[21], ChartConstants.DEFAULT_FOR_KEY_21);
        properties.put(keyNames[22], ChartConstants.DEFAULT_FOR_KEY_22);
        properties.put(keyNames[38], ChartConstants.DEFAULT_FOR_KEY_38);
        properties.put(keyNames[57], false);
        properties.put(keyNames[56], false);


        properties.put(keyNames[37], ChartConstants.DEFAULT_FOR_KEY_37);
        properties.put(keyNames[41], ChartConstants.DEFAULT_FOR_KEY_41);
        properties.put(keyNames[24], ChartConstants.DEFAULT_FOR_KEY_24);
        properties.put(keyNames[28], ChartConstants.DEFAULT_FOR_KEY_28);
        properties.put(keyNames[27], ChartConstants.DEFAULT_FOR_KEY_27);
        properties.put(keyNames[35], ChartConstants.DEFAULT_FOR_KEY_35);
        properties.put(keyNames[50], ChartConstants.DEFAULT_FOR_KEY_50);
        properties.put(keyNames[58], ChartConstants.DEFAULT_FOR_KEY_58);
        properties.put(keyNames[32], ChartConstants.DEFAULT_FOR_KEY_32);

        properties.put(keyNames[54], ChartConstants.DEFAULT_FOR_KEY_54);
        properties.put(keyNames[16], 1);
        properties.put(keyNames[18], ChartConstants.DEFAULT_FOR_KEY_18);
        properties.put(keyNames[29], ChartConstants.DEFAULT_FOR_KEY_29);
        properties.put(keyNames[31], ChartConstants.DEFAULT_FOR_KEY_31);
        properties.put(keyNames[53], ChartConstants.DEFAULT_FOR_KEY_53);

        properties.put(keyNames[47], ChartConstants.DEFAULT_FOR_KEY_47);
        properties.put(keyNames[39], ChartConstants.DEFAULT_FOR_KEY_39);
        properties.put(keyNames[23], ChartConstants.DEFAULT_FOR_KEY_23);
        properties.put(keyNames[34], ChartConstants.DEFAULT_FOR_KEY_34);

        properties.put(keyNames[40], keyNames[30]);

        properties.put(keyNames[59], ChartConstants.DEFAULT_FOR_KEY_59);
        
        properties.put(keyNames[12], ChartConstants.DEFAULT_FOR_KEY_12);
        properties.put(keyNames[10], keyNames[11]);
        properties.put(keyNames[46], true);
        properties.put(keyNames[13], true);


        properties.put(keyNames[9], ChartConstants.DEFAULT_FOR_KEY_9);
        properties.put(keyNames[33], ChartConstants.DEFAULT_FOR_KEY_33);
       
        properties.put(keyNames[25], new Insets(12, 12, 12, 12));
        properties.put(keyNames[26], Color.WHITE);

        properties.put(keyNames[19], keyNames[42]);
        properties.put(keyNames[55], true);
        properties.put(keyNames[48], false);
    }

    /**
     * Grid before offsets: row 0 title, row 1 swatches and zoom buttons, row 2 left label, graph
     * and right label in columns 0 to 2, row 3 the x label, row 4 a bottom legend. A legend on the
     * left sets xOffset to 1 and one above sets yOffset to 1. Example: with the left position, the
     * legend takes (0,2), the left label (1,2), the graph (2,2), the right label (3,2) and the x
     * label (2,3).
     */
    private void buildLayout() {
        // Background and margins are read once per layout; the margins are dereferenced side by
        // side, so that entry must be set.
        Color bg = (Color)getProperty((Object)keyNames[61]);
        Insets margins = (Insets)getProperty((Object)keyNames[67]);

        // swatches panel
        JPanel swatchesPanel = new JPanel();
        swatchesPanel.setOpaque(false);
        swatchesPanel.setLayout(new GridBagLayout());
        GridBagConstraints swatchesConsts = new GridBagConstraints();
        swatchesConsts.gridx = 0;
        swatchesConsts.gridy = 0;
        swatchesConsts.insets = new Insets(0, 10, 0, 10);
        swatchesConsts.anchor = GridBagConstraints.WEST;
        // The swatch starts with one configured color and is recolored just before it is shown.
        legendSwatch = new ColorSwatch(25, 25, (Color)getProperty((Object)keyNames[72]));
        LabelComponent label = new LabelComponent((String)getProperty((Object)keyNames[70]));
        legendSwatch.setMinimumSize(new Dimension(20, 20));
        swatchesPanel.setBackground(Color.WHITE);

        swatchesPanel.add(legendSwatch, swatchesConsts);
        swatchesConsts.gridx++;
        swatchesConsts.weightx = 0.9;
        swatchesConsts.fill = GridBagConstraints.HORIZONTAL;
        swatchesPanel.add(label, swatchesConsts);

        // legend panels
        graphContainer = new JPanel(new GridBagLayout());
        graphContainer.setBackground(bg);

        // The legend panel is a GraphContainer bound to this chart, with its own grid for the
        // items.
        legendPanel = new GraphContainer(this, new GridBagLayout());
        legendPanel.setBackground(bg);

        if (Boolean.TRUE.equals(getProperty(keyNames[66]))) {
            legendPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 4, 12));
        } else {
            legendPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
        
        // The legend sits at the top left of its wrapper with a 2-pixel gap on each side.
        graphContainer.add(legendPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        int xOffset = 0;
        int yOffset = 0;

        // The position entry must be set, because each comparison calls compareTo with it as
        // argument; a value matching none of the four entries puts the legend in row 4, below the
        // x label.
        String legendPosition = (String)getProperty((Object)keyNames[71]);
        if (keyNames[65].compareTo(legendPosition) == 0) {
            // First position: column 3, to the right of the right-axis label, with no offsets.
            add(graphContainer, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, margins.right), 0, 0));
        } else if (keyNames[68].compareTo(legendPosition) == 0) {
            // Second position: column 0, shifting every chart column right by one.
            add(graphContainer, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, margins.left, 0, 0), 0, 0));
            xOffset = 1;
        } else if (keyNames[64].compareTo(legendPosition) == 0) {
            // Third position: row 1 over the graph column, shifting the chart rows down by one.
            add(graphContainer, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            yOffset = 1;
        } else if (keyNames[63].compareTo(legendPosition) == 0) {
            // Fourth position: row 2 of the graph column, which after the row shift lies just
            // above the graph; it anchors east with no zoom history and south otherwise.
            int layout = zoomHistory.isEmpty() ? GridBagConstraints.EAST : GridBagConstraints.SOUTH;
            add(graphContainer, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, layout, GridBagConstraints.NONE, new Insets(0, 0, 0, margins.right), 0, 0));
            yOffset = 1;
        } else {
            add(graphContainer, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, margins.bottom, 0), 0, 0));
        }

        setBackground(bg);
        // chart title
        addTitle(margins, xOffset, yOffset);

        // The swatch row appears only when both flags are true and the x axis has at least one
        // marker; the x-axis model is dereferenced only after both flags pass.
        if (Boolean.valueOf(((Boolean)getProperty((Object)keyNames[62])).booleanValue()) && Boolean.valueOf(((Boolean)getProperty((Object)keyNames[74])).booleanValue()) && xAxisModel.getMarkers() != null && xAxisModel.getMarkers().size() > 0) {
            Color swatchColor = (Color)getProperty((Object)keyNames[73]);
            // The color is written directly into the nested class's field, so the swatch shows
            // this color instead of the one given at creation.
            legendSwatch.paintColor = swatchColor;
            add(swatchesPanel, new GridBagConstraints(0 + xOffset, 1 + yOffset, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        // Zoom buttons appear only when the flag is true and there is something to undo; they sit
        // at the line end of row 1, over the graph column.
        if ((Boolean)getProperty((Object)keyNames[69])) {
            if (!zoomHistory.isEmpty()) {
                zoomButtons = createZoomButtons();
                add(zoomButtons, new GridBagConstraints(1 + xOffset, 1 + yOffset, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            }
        }
        
        // A new GraphPanel is made on every layout; it takes all remaining space through weight
        // 1.0 both ways, and the motion listener lets hover and drag events reach this panel.
        graph = new GraphPanel(this, xAxisModel, yLeftAxisModel, yRightAxisModel);
        add(graph, new GridBagConstraints(1 + xOffset, 2 + yOffset, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        graph.addMouseMotionListener(this);   
        // The labels come after the graph in the order left, right, x; updateFonts runs last
        // because it needs all three labels and the title.
        addYLeftAxisLabel(margins, xOffset, yOffset);

        addYRightAxisLabel(margins, xOffset, yOffset);

        addXAxisLabel(margins, xOffset, yOffset);

        updateFonts();

    }

    /**
     * A String title becomes a dark blue JLabel and replaces the field, so later layouts take the
     * Component branch and reuse that label, whose color updateFonts then overrides. The title
     * spans row 0 from the offset column to the end of the row.
     */
    protected void addTitle(Insets margins, int xOffset, int yOffset) {
        // chart title
        int extraTopPadding = graphContainer.isVisible() ? 0 : 12;
        if (title instanceof String) {
            title = new JLabel((String)title);
            ((JLabel)title).setForeground(new Color(0, 0, 102));
            add((JLabel)title, new GridBagConstraints(0 + xOffset, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(margins.top, margins.left, extraTopPadding, 0), 0, 0));
            return;
        }
        if (title instanceof Component) {
            add((Component)title, new GridBagConstraints(0 + xOffset, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(margins.top, margins.left, extraTopPadding, 0), 0, 0));

        }
    }
    
    /**
     * The x label is empty when there is no model or when the hide flag is true; that flag must
     * hold a Boolean.
     */
    protected void addXAxisLabel(Insets margins, int xOffset, int yOffset) {
        if (xAxisModel != null && !(Boolean)getProperty((Object)keyNames[0])) {
            xAxisLabel = new JLabel(xAxisModel.getLabel());
        } else {
            xAxisLabel = new JLabel("");
        }

        // x-axis label
        add(xAxisLabel, new GridBagConstraints(1 + xOffset, 3 + yOffset, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, margins.bottom, 0), 0, 0));
    }
    
    /**
     * The right label shows its model's text whenever a model exists; unlike the other two, it has
     * no hide flag.
     */
    protected void addYRightAxisLabel(Insets margins, int xOffset, int yOffset) {
        if (yRightAxisModel != null) {
            yRightAxisLabel = new AxisLabel(yRightAxisModel.getLabel(), false, this);
        } else {
            yRightAxisLabel = new AxisLabel("", false, this);
        }
        // The vertical weight of 1.0 lets the label cell stretch with the graph row.
        add(yRightAxisLabel, new GridBagConstraints(2 + xOffset, 2 + yOffset, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, margins.right), 0, 0));
    }

    protected void addYLeftAxisLabel(Insets margins, int xOffset, int yOffset) {
        if (yLeftAxisModel != null && !(Boolean)getProperty((Object)keyNames[2])) {
            yLeftAxisLabel = new AxisLabel(yLeftAxisModel.getLabel(), false, this);
        } else {
            yLeftAxisLabel = new AxisLabel("", false, this);
        }

        // y-axis label
        add(yLeftAxisLabel, new GridBagConstraints(0 + xOffset, 2 + yOffset, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, margins.left, 0, 0), 0, 0));
    }

    /**
     * Each font size is the configured size plus the look-and-feel delta, for example 12 pt with a
     * delta of 2 gives 14 pt. It runs on every layout and on each look-and-feel change; the title
     * is styled only when it is a Component.
     */
    private void updateFonts() {
        // axes and title fonts
        if (title instanceof Component) {
            Font titleFont = (Font)getProperty((Object)keyNames[84]);
            Font scaledTitleFont = titleFont.deriveFont((float)(titleFont.getSize() + NokiaLookAndFeel.getFontSizeDelta()));
            
            ((Component)title).setForeground((Color)getProperty((Object)keyNames[86]));
            ((Component)title).setFont(scaledTitleFont);
        }
        // The label font and color entries must be set, since they are dereferenced without
        // checks.
        Font labelFont = (Font)getProperty((Object)keyNames[87]);
        Font scaledLabelFont = labelFont.deriveFont((float)(labelFont.getSize() + NokiaLookAndFeel.getFontSizeDelta()));
        
        Color labelColor = (Color)getProperty((Object)keyNames[85]);

        xAxisLabel.setForeground(labelColor);
        yLeftAxisLabel.setForeground(labelColor);
        yRightAxisLabel.setForeground(labelColor);

        xAxisLabel.setFont(scaledLabelFont);
        yLeftAxisLabel.setFont(scaledLabelFont);
        yRightAxisLabel.setFont(scaledLabelFont);

    }

    /**
     * Places the legend items column by column, top to bottom. The column count is the default
     * constant, or the configured count when another entry is non-null. Otherwise, with more than
     * 8 models it is size/4+1 if that is at most 4. Example: 10 models give 3 columns and 4 rows,
     * items 0 to 3 in column 0, 4 to 7 in column 1, 8 and 9 in column 2; 16 models give 5, so the
     * default stays.
     */
    private void layoutLegendItems() {
        GridBagConstraints legendGbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0);

        int numColumns = ChartConstants.DEFAULT_LEGEND_COLUMNS;
        if (properties.get(keyNames[82]) != null) {
            numColumns = (Integer)properties.get(keyNames[81]);
        } else {
            // more than 8 items: one column per four items, if that gives at most 4 columns
            if (graphModels.size() > 8) {
                int tempColumns = graphModels.size() / 4 + 1;
                numColumns = (tempColumns <= 4) ? tempColumns : numColumns;
            }
        }

        List legendGraphModels = new ArrayList(graphModels);
        int numItems = legendGraphModels.size();
        // Ceiling division, for example 10 items in 3 columns gives 4 rows; the column count must
        // be positive.
        int numRows = (numItems % numColumns == 0) ? numItems / numColumns : numItems / numColumns + 1;

        // The order is reversed unless the flag is true; the copy keeps graphModels itself in its
        // original order.
        if (!(Boolean)properties.get(keyNames[83])) {
            Collections.reverse(legendGraphModels);
        }
        
        legendItems.clear();
        for (int i = 0; i < legendGraphModels.size(); i++) {
            GraphModel model = (GraphModel)legendGraphModels.get(i);

            LegendItem legendItem = new LegendItem(this, model);
            legendItem.setToolTipText(model.getToolTip());

            legendItems.add(legendItem);
            
            legendPanel.add(legendItem, legendGbc);
            legendGbc.gridy++;

            // The 8-pixel right gap separates columns; it is dropped while the position stands in
            // the last column.
            if (legendGbc.gridx == numColumns - 1) {
                legendGbc.insets = new Insets(0, 0, 0, 0);
            } else {
                legendGbc.insets = new Insets(0, 0, 0, 8);
            }
            
            // When a column is full, placement wraps to the top of the next one.
            if (legendGbc.gridy == numRows) {
                legendGbc.gridy = 0;
                legendGbc.gridx++;
            }
        }
    }

    @Override
    public void setProperty(String key, Object value) {
        // An equal value does no layout work; a new key or a changed value is stored and triggers
        // refreshLayout, which still respects automaticRepaint.
        Object oldValue = properties.get(key);

        if (oldValue == null || !oldValue.equals(value)) {
            properties.put(key, value);
            refreshLayout();
        }
    }

    @Override
    public JPanel getPanel() {
        return this;
    }

    @Override
    public Map getProperties() {
        return properties;
    }

    @Override
    public void setAxis(Axis axis) {
        // Type 2 is the x axis, 0 the left y axis and 1 the right y axis; any other type only
        // refreshes. The cast requires an AxisModel.
        int type = axis.getType();

        if (type == 2) {
            xAxisModel = (AxisModel)axis;
            refreshLayout();
            return;
        }
        if (type == 0) {
            yLeftAxisModel = (AxisModel)axis;
            refreshLayout();
            return;
        }
        if (type == 1) {
            yRightAxisModel = (AxisModel)axis;
            refreshLayout();
            return;
        }
        refreshLayout();
    }

    @Override
    public Object getProperty(String key) {
        return getProperties().get(key);
    }

    @Override
    public void setAutomaticRepaintEnabled(boolean value) {
        // Only a change from false to true rebuilds the layout; turning it off or setting the same
        // value does nothing further.
        boolean oldValue = automaticRepaint;
        automaticRepaint = value;

        if (value && !oldValue) {
            refreshLayout();
        }
    }

    @Override
    public Axis getAxis(int axisType) {
        // Uses the same numbering as setAxis; any other number returns null.
        if (axisType == 2) {
            return xAxisModel;
        }
        if (axisType == 0) {
            return yLeftAxisModel;
        }
        if (axisType == 1) {
            return yRightAxisModel;
        }
        return null;
    }

    @Override
    public void saveImage(String location) {
        // Off the event thread, the work goes to SaveImageTask on that thread and this call blocks
        // until it finishes; any exception ends the call without a result.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new SaveImageTask(this, location));
                return;
            } catch (Exception e) {
                return;
            }
        }
        try {
            // On the event thread the panel is captured and written with the format name stored in
            // keyNames; a write error is swallowed.
            ImageIO.write((BufferedImage)captureImage(), keyNames[89], new File(location));
        } catch (IOException e) {
        }
    }

    @Override
    public Image captureImage() {
        // A panel that was never laid out has width 0; it is sized to its preferred size and laid
        // out first so every child has bounds to paint in.
        Dimension size = getSize();
        if (size.width == 0) {
            size = getPreferredSize();
            setSize(size);
            doLayout();
        }
        boolean isOpaque = isOpaque();
        // Opaque is forced on so the background is painted into the image, then restored to its
        // previous value.
        setOpaque(true);
        BufferedImage image = ImageUtil.createImage(size.width, size.height);
        Graphics2D g2d = image.createGraphics();
        g2d.setClip(new Rectangle(0, 0, size.width, size.height));
        paint(g2d);
        g2d.dispose();
        setOpaque(isOpaque);
        return image;
    }
    
    @Override
    public Color getBackground() {
        // Falls back to a look-and-feel color while no background is set on the panel.
        return super.getBackground() != null ? super.getBackground() : LafUtil.getColor(keyNames[88]);
    }

    @Override
    public void clearAll() {
        // Tears down the panel: it disposes legend items and the graph, detaches the axis,
        // data-set and look-and-feel listeners, and forgets the data set, the shared renderer and
        // the renderer set. Child components stay in place.
        this.graphModels.clear();
        for (int i = 0; i < legendPanel.getComponentCount(); i++) {
            ((LegendItem)legendPanel.getComponent(i)).dispose();
        }
        legendPanel.removeAll();

        if (xAxisModel != null)
            xAxisModel.removeListener(this);
        if (yLeftAxisModel != null)
            yLeftAxisModel.removeListener(this);
        if (yRightAxisModel != null)
            yRightAxisModel.removeListener(this);

        if (dataSet != null) {
            dataSet.removeListener(this);
            dataSet = null;
            dataRenderer = null;
            renderers.clear();
        }

        graph.dispose();
        NokiaLookAndFeel.removeChangeListener(this);
    }

    @Override
    public void setTitle(Object title) {
        this.title = title;
        refreshLayout();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events with this one name matter; legend items refresh, fonts pick up the new size
        // delta and the graph refreshes and repaints.
        if (keyNames[8].equals(evt.getPropertyName())) {
            for (int i = 0; i < legendItems.size(); i++) {
                ((LegendItem)legendItems.get(i)).refresh();
            }
            updateFonts();
            graph.refresh();
            graph.repaint();
        }
    }

    @Override
    public void axisChanged(Axis axis) {
        // Any axis change rebuilds the layout, subject to automaticRepaint.
        refreshLayout();
    }

    @Override
    public void onDataFieldAdded(DataSet dataSet, DataSeries dataField) {
        // The new series gets the shared renderer from setDataSet; the axes are then recomputed
        // from the first series of the event's set.
        addGraphModel(new GraphModel(dataField, multiSeries, dataRenderer));
        updateAxes(dataSet);
    }

    @Override
    public void onDataFieldRemoved(DataSet dataSet, DataSeries dataField) {
        // Removal matches by series name, so only the first model with that name goes.
        removeGraphModel(dataField.getName());
        updateAxes(dataSet);
    }

    @Override
    public void onDataFieldChanged(DataSet dataSet, DataSeries dataField) {
        // The model with the same name is replaced at the same index so the legend keeps its
        // order; the renderer comes from the series when it is a RenderedDataSeries, otherwise the
        // shared one. A non-matching name changes no model.
        GraphModel modelToSet = null;
        for (int i = 0; i < graphModels.size(); i++) {
            if (graphModels.get(i).getName().equals(dataField.getName())) {
                graphModels.remove(i);
                if (dataField instanceof RenderedDataSeries) {
                    modelToSet = new GraphModel(dataField, multiSeries, ((RenderedDataSeries)dataField).getRenderer());
                } else {
                    modelToSet = new GraphModel(dataField, multiSeries, dataRenderer);
                }   
                graphModels.add(i, modelToSet);
                break;
            }
        }
        // The replacement renderer is bound to this chart only when a match was found.
        if (modelToSet != null)
            modelToSet.getRenderer().setChart(this);
        
        updateLegend();
        updateAxes(dataSet);
        graph.repaint();
    }

    @Override
    public void copyDataToClipboard() {
        // Builds tab-separated text: a header with the left y-axis label and then each series
        // name, followed by one row per point of the first series. Example: two series with 3
        // points give a header and 3 lines of 3 cells.
        String lineSeparator = System.getProperty(keyNames[75]);

        final int TAB = 9; // 9 is TAB char
        char tab = (char)TAB;
        List dataFieldList = dataSet.getSeries();

        // the row count is taken from the first series
        DataSeries firstDataField = (DataSeries)dataFieldList.get(0);
        //getting headers
        StringBuffer clipboardBuffer = new StringBuffer();
        clipboardBuffer.append(yLeftAxisModel.getLabel() + tab);
        List dataSeries = dataSet.getSeries();
        for (int i = 0; i < dataSeries.size(); i++) {
            clipboardBuffer.append(((DataSeries)dataSeries.get(i)).getName());
            if (i < dataSeries.size()-1){
                clipboardBuffer.append(tab);
            }
        }

        clipboardBuffer.append(lineSeparator);

        //getting data
        for (int row = 0; row < firstDataField.getPointCount(); row++) {
            // Column 0 holds the first series' x value at that index and column k the y value of
            // series k-1; every cell but the last is followed by a tab, the last by the line
            // separator.
            for (int col = 0; col < dataFieldList.size()+1; col++) {
                if (col == 0) {
                    clipboardBuffer.append(((DataItem)((DataSeries)dataSet.getSeries().get(0)).getPoints().get(row)).getXValue().toString());
                } else {
                    clipboardBuffer.append(((DataItem)((DataSeries)dataSet.getSeries().get(col - 1)).getPoints().get(row)).getYValue().toString());
                }
                if (col == dataFieldList.size()) {
                    clipboardBuffer.append(lineSeparator);
                } else {
                    clipboardBuffer.append(tab);
                }
            }
            // The clipboard is set inside the row loop, so each pass replaces its contents with
            // the text so far; after the last row they hold every line, and a first series without
            // points leaves the clipboard untouched.
            StringSelection stringSelection = new StringSelection(clipboardBuffer.toString());
            try {
                // Clipboard failures are printed and not passed on.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exportCsv(String defaultPath) {
        String lineSeparator = System.getProperty(keyNames[7]);
        // shows file save dialog and exports the chart to csv
        JFileChooser fc = defaultPath == null ? new JFileChooser() : new JFileChooser(defaultPath);
        CsvFileFilter csvFileFilter = new CsvFileFilter(this);
        fc.setFileFilter(csvFileFilter);
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // The extension is appended only when the CSV filter is active and the chosen path
            // contains no dot.
            if (fc.getFileFilter() == csvFileFilter && fc.getSelectedFile().toString().lastIndexOf('.') == -1) {
                file = new File(fc.getSelectedFile().getPath() + keyNames[6]);
            }

            // collect the distinct x values of all series
            Vector intermediateList = new Vector();
            for (int i = 0; i < dataSet.getSeriesCount(); i++) {
                List tempDataItemList = ((DataSeries)dataSet.getSeries().get(i)).getXValues();
                for (int j = 0; j < tempDataItemList.size(); j++) {
                    if (!intermediateList.contains(tempDataItemList.get(j))) {
                        intermediateList.add(tempDataItemList.get(j));
                    }
                }
            }

            // create virtual table of size #Fields x #Values and fill with null
            Object[][] xValueTable = new Object[dataSet.getSeriesCount()][intermediateList.size()];
            // store the value of each series at each x value; missing values stay null
            for (int col = 0; col < intermediateList.size(); col++) {
                for (int row = 0; row < dataSet.getSeriesCount(); row++) {
                    List tempDataItemList = ((DataSeries)dataSet.getSeries().get(row)).getPoints();
                    for (int r = 0; r < tempDataItemList.size(); r++) {
                        // Matching uses equals; when one series has several points with the same
                        // x, the last one wins.
                        if (((DataItem)tempDataItemList.get(r)).getXValue().equals(intermediateList.get(col))) {
                            xValueTable[row][col] = ((DataItem)tempDataItemList.get(r)).getYValue();
                        }
                    }
                }
            }

            try {
                // FileWriter writes in the platform default charset.
                FileWriter writer = new FileWriter(file);

                // header line
                List dataSeries = dataSet.getSeries();
                writer.write(yLeftAxisModel.getLabel() + ',');
                for (int i = 0; i < dataSeries.size(); i++) {
                    writer.write(((DataSeries)dataSeries.get(i)).getName());

                    if (i < dataSeries.size() - 1) {
                        writer.write(',');
                    }
                }
                writer.write(lineSeparator);

                // lines with values
                for (int row = 0; row < intermediateList.size(); row++) {
                    // Cell 0 is the x value, then one cell per series; null cells stay empty
                    // between the commas.
                    for (int col = 0; col < xValueTable.length + 1; col++) {
                        if (col != 0) {
                            if (xValueTable[col - 1][row] != null) {
                                writer.write(xValueTable[col - 1][row].toString());
                            }
                        } else {
                            writer.write(intermediateList.get(row).toString());
                        }
                        if (col == xValueTable.length) {
                            writer.write(lineSeparator);
                        } else {
                            writer.write(',');
                        }
                    }
                }

                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exportCsvWithDialog() {
        // A null path lets the chooser open in its default directory.
        exportCsv(null);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The menu works only when one entry is non-null and another is true; the right button
        // shows it and any other button hides an open menu.
        if (getProperty(keyNames[78]) != null && (Boolean)getProperty(keyNames[77])) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                // The menu is built once, on the first right click, and reused afterwards.
                if (contextMenu == null) {
                    contextMenu = new JPopupMenu();
                    JMenuItem csvItem = new JMenuItem(keyNames[80]);
                    JMenuItem clipboardItem = new JMenuItem(keyNames[76]);
                    
                    csvItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            contextMenu.setVisible(false);
                            exportCsvWithDialog();
                        }
                    });
                    clipboardItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            contextMenu.setVisible(false);
                            copyDataToClipboard();
                        }
                    });
                    contextMenu.add(csvItem);
                    contextMenu.add(clipboardItem);

                    JMenuItem exportPngItem = new JMenuItem(keyNames[79]);
                    exportPngItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            contextMenu.setVisible(false);
                            
                            // The image chooser has no parent and no filter; the chosen path is
                            // passed to saveImage as it is.
                            JFileChooser fc = new JFileChooser();
                            BufferedImage bimg = null;
                            int returnVal = fc.showSaveDialog(null);
                            
                            if (returnVal == JFileChooser.APPROVE_OPTION) {
                                String location = fc.getSelectedFile().getPath();
                                saveImage(location);
                            }
                        }
                    });
                    contextMenu.add(exportPngItem);
                    
                } 
                // Popup locations are in screen coordinates, so the click point is offset by the
                // clicked component's screen position.
                Point pos = e.getComponent().getLocationOnScreen();
                pos.x += e.getX();
                pos.y += e.getY();

                contextMenu.setLocation(pos);
                contextMenu.setVisible(true);
            } else if (contextMenu != null) {
                contextMenu.setVisible(false);
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // The exit event is forwarded as a move so renderers that track the pointer see its last
        // position; a renderer that is both the shared renderer and in the set receives it twice.
        if (dataRenderer instanceof MouseMotionListener) {
            ((MouseMotionListener)dataRenderer).mouseMoved(e);
        }
        
        for(ChartRenderer renderer : renderers)
            if (renderer instanceof MouseMotionListener)
                ((MouseMotionListener)renderer).mouseMoved(e);
        
        graph.repaint();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A zoom needs the flag to be true, the event to come from the graph, the left button, and
        // a drag that has already started.
        if ((Boolean)getProperty(keyNames[1]) && e.getComponent() == graph) {
            if (e.getButton() == MouseEvent.BUTTON1 && selecting) {
                zoomToSelection(e);    
            }            
        }
        
    }

    /**
     * Walks the data set's x values in order, mapping each to a pixel. The high end is the first
     * value at or right of the release point; the low end is the value just before the first one
     * at or right of the drag start. Missing ends fall back to the axis ends. Example: x
     * 10,20,30,40 at pixels 100 to 400, dragging from 150 to 320 gives 10 to 40; dragging from 320
     * to 150 gives high 20 and low 30, and yields an empty range.
     */
    private SelectionRange computeSelection(Object valueLow, Object valueHigh, MouseEvent e) {
        Object before = null;
        Object after = null;
        Object last = null;
        for(Object xValue : dataSet.getXValues()) {
            double xPos = graph.getXCoordinate(xValue);
            if (xPos >= e.getX() && before == null)
                before = xValue;
            if (xPos >= dragStart.x && after == null)
                after = last;
            last = xValue;
        }
        before = before == null ? valueHigh : before;
        after = after == null ? valueLow : after;        
        
        // Comparable ends with high at or below low give a range with null ends, which isComplete
        // treats as no selection.
        if (after instanceof Comparable && before instanceof Comparable && ((Comparable)before).compareTo(after) <= 0)
            return new SelectionRange(null, null);
        else 
            return new SelectionRange(after, before);
    }
        
    private void zoomToSelection(MouseEvent e) {
        // The drag ends first, so every later return still leaves the panel ready for a new drag.
        selecting = false;
        
        // The axis must have at least one value; its first and last values are the fallbacks for
        // the selection ends.
        Object lowVal = (Object)xAxisModel.getValues().get(0);
        Object highVal = (Object)xAxisModel.getValues().get(xAxisModel.getValues().size() - 1);
        SelectionRange sel = computeSelection(lowVal, highVal, e);                       
        
        if (!sel.isComplete())
            return;
        
        // Compared by identity, so a zoom happens unless both ends are exactly the axis end
        // objects.
        if (sel.getFirst() != lowVal || sel.getSecond() != highVal) {
            List originalDataFields = dataSet.getSeries();
            List dataFields = new ArrayList();
            List originalDataFields0 = new ArrayList();
            for (Iterator iter = originalDataFields.iterator(); iter.hasNext();) {
                DataSeries field = (DataSeries)iter.next();
                // Each series is cut by the index of the selected ends in its own x values, and
                // the upper index is one past its match so that end is kept. Example: x
                // 10,20,30,40 with selection 20 to 30 gives from 1, to 3 and the points 20 and 30.
                // Every series must contain both ends.
                int from = field.getXValues().indexOf(sel.getFirst());
                int to = field.getXValues().indexOf(sel.getSecond()) + 1;
                
                DataSeries newField = null;
                DataSeries originalField = null;
                
                if (field instanceof RenderedDataSeries) {
                   RenderedDataSeries dst = (RenderedDataSeries)field;
                   newField = new RenderedDataSeries(dst, dst.getRenderer());
                   newField.setDescription(dst.getDescription());   
                   newField.replacePoints(dst.getXValues().subList(from, to), dst.getYValues().subList(from, to));   
                   
                   // A full copy is kept next to each slice; the slice keeps the original
                   // description and color.
                   originalField = new RenderedDataSeries(dst, dst.getRenderer());
                   originalField.setDescription(dst.getDescription());   
                   originalField.replacePoints(dst.getXValues(), dst.getYValues());
                } else {
                    newField = DataSeries.createFromLists(field.getName(), field.getXValues().subList(from, to), field.getYValues().subList(from, to));
                    newField.setDescription(field.getDescription());
                    originalField = DataSeries.createFromLists(field.getName(), field.getXValues(), field.getYValues());
                    originalField.setDescription(field.getDescription());
                }
                newField.setColor(field.getColor());
                
                dataFields.add(newField);
                originalDataFields0.add(originalField);
            }
   
            // Markers and ranges that overlap the selection are clipped to it through
            // collectRanges before the axis is rebuilt.
            List<AxisModel.Interval> originalRanges = collectRanges(sel.getFirst(), sel.getSecond(), xAxisModel.getMarkers());         
            List<AxisModel.Interval> originalMarkers = collectRanges(sel.getFirst(), sel.getSecond(), xAxisModel.getRanges());         
            
            // The state keeps the data set drawn before the zoom and the current marker and range
            // lists, which undoZoom adds back to the axis.
            ZoomState state = new ZoomState(dataSet, xAxisModel.getMarkers(), xAxisModel.getRanges());
            zoomHistory.push(state);
            
            applyDataFields(dataFields);
            applyRanges(originalRanges, originalMarkers);
            refreshLayout();                
        }
    
    }
    
    /**
     * Wraps the sliced series in a new DataSet; when the first one is a RenderedDataSeries each
     * series keeps its own renderer, otherwise the shared renderer applies. The list must not be
     * empty, and the set is listened to only while automaticRepaint is on.
     */
    private void applyDataFields(List<DataSeries> fields) {
        DataSeries[] array = new DataSeries[fields.size()];
        DataSet dataSet = new DataSet(fields.toArray(array));
        
        if (fields.get(0) instanceof RenderedDataSeries) {
            setDataSet(dataSet, multiSeries, automaticRepaint);
            updateAxes(dataSet);                
            return;
        }
        
        ChartRenderer dataRenderer = this.dataRenderer;
        
        setDataSet(dataSet, multiSeries, dataRenderer, automaticRepaint);
        updateAxes(dataSet);        
    }
    
    /**
     * From the second list only Range entries are added to the x axis as ranges, and from the
     * first only Marker entries as markers; any other entries are skipped.
     */
    private void applyRanges(List<AxisModel.Interval> originalRanges, List<AxisModel.Interval> originalMarkers) {
        if (!originalMarkers.isEmpty()) {
            for (Iterator iter = originalMarkers.iterator(); iter.hasNext();) {
                Object marker0 = iter.next();
                if (marker0 instanceof AxisModel.Range) {
                    AxisModel.Range range = (AxisModel.Range)marker0;
                    xAxisModel.addRange(range.getStart(), range.getEnd(), range.getColor());
                }
            }
        }
        
        if (!originalRanges.isEmpty()) {
            for (Iterator iter = originalRanges.iterator(); iter.hasNext();) {
                Object marker0 = iter.next();
                if (marker0 instanceof AxisModel.Marker) {
                    AxisModel.Marker range = (AxisModel.Marker)marker0;
                    xAxisModel.addMarker(range.getStart(), range.getEnd());
                }
            }
        }
    }
    
    /**
     * resetAll restores the oldest state and empties the history, otherwise the newest state is
     * popped. Example: after zooms A to B to C the history holds A and B; undo shows B and leaves
     * A, reset shows A and leaves nothing. With the history now possibly empty, the rebuilt layout
     * can drop the zoom buttons.
     */
    void undoZoom(boolean resetAll) {
        if (!zoomHistory.isEmpty()) {
            
            ZoomState state = resetAll ? zoomHistory.firstElement() : zoomHistory.pop();
            if (resetAll) {
                zoomHistory.clear();
            }                
            
            DataSet originalDataFields = state.getDataSet();
            // The zoomed data set is disposed before the stored one is installed.
            dataSet.dispose();
                            
           
            // The renderer choice follows the first stored series, as in applyDataFields.
            if (originalDataFields.getSeries().get(0) instanceof RenderedDataSeries) {
                setDataSet(originalDataFields, multiSeries, automaticRepaint);
            } else {
                ChartRenderer dataRenderer = this.dataRenderer;
                
                setDataSet(originalDataFields, multiSeries, dataRenderer, automaticRepaint);
            }
            updateAxes(originalDataFields);
             
            if (state.getMarkers() != null) {
                // Saved entries are added back to the x axis, each marker list entry as a range
                // and each range list entry as a marker.
                for (Iterator iter = state.getMarkers().iterator(); iter.hasNext();) {
                    AxisModel.Range range = (AxisModel.Range)iter.next();
                    xAxisModel.addRange(range.getStart(), range.getEnd(), range.getColor());
                }
            }
            
            if (state.getRanges() != null) {
                for (Iterator iter = state.getRanges().iterator(); iter.hasNext();) {
                    AxisModel.Marker range = (AxisModel.Marker)iter.next();
                    xAxisModel.addMarker(range.getStart(), range.getEnd());
                }
            }
            
            refreshLayout();
        }
    }
    
    /**
     * Keeps the intervals that overlap the bounds, inclusive, and clips them to the bounds; an
     * interval clipped to a single point is dropped. Example: with bounds 20 to 30, 10..25 becomes
     * 20..25, 30..50 shrinks to 30..30 and is dropped, and 40..50 is skipped. A null list gives an
     * empty result, and the ends must be Comparable.
     */
    private List<AxisModel.Interval> collectRanges(Object lowerBound, Object upperBound, List<? extends AxisModel.Interval> originalRanges) {
        List ranges = new ArrayList();
        if (originalRanges != null) {
            for (Iterator iter = originalRanges.iterator(); iter.hasNext();) {
                AxisModel.Interval range = (AxisModel.Interval)iter.next();
                
                Object startVal = range.getStart();
                Object endVal = range.getEnd();            
                
                if (((Comparable)endVal).compareTo(lowerBound) >= 0 && ((Comparable)startVal).compareTo(upperBound) <= 0) {
                    if (((Comparable)startVal).compareTo(lowerBound) < 0)
                        startVal = lowerBound;
                    if (((Comparable)endVal).compareTo(upperBound) > 0)
                        endVal = upperBound;
                    
                    if (startVal.equals(endVal))
                        continue;
                    
                    // The output type follows the first input element: Markers if it is one,
                    // Ranges otherwise.
                    if (originalRanges.get(0) instanceof AxisModel.Marker)
                        ranges.add(new AxisModel.Marker(startVal, endVal));
                    else
                        ranges.add(new AxisModel.Range(startVal, endVal));
                }
            }
        }
        
        return ranges;
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
        // Only the first drag event of a gesture records the start, and only while the drag flag
        // is true; later events are ignored until the selection ends.
        if ((Boolean)getProperty((Object)keyNames[5]) && !selecting) {
            dragStart = e.getPoint();
            selecting = true;
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Each move goes to the shared renderer and to every listening renderer in the set, and
        // the graph repaints after every move.
        if (dataRenderer instanceof MouseMotionListener) {
            ((MouseMotionListener)dataRenderer).mouseMoved(e);
        }
        
        for(ChartRenderer renderer : renderers)
            if (renderer instanceof MouseMotionListener)
                ((MouseMotionListener)renderer).mouseMoved(e);
        
        graph.repaint();
    }

    /**
     * Builds a horizontal row of two buttons whose actions receive this panel: the first is wired
     * to ZoomOutAction and the second to UndoZoomAction.
     */
    private JPanel createZoomButtons() {
        
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
        
        JButton zoomOut = new JButton(keyNames[3]);
        zoomOut.addActionListener(new ZoomOutAction(this));
        result.add(zoomOut);
        
        JButton undoZoom = new JButton(keyNames[4]);
        undoZoom.addActionListener(new UndoZoomAction(this));
        result.add(undoZoom);
        
        return result;    
    }

    /**
     * Pair of low and high x values; it is incomplete when either end is null, which
     * computeSelection uses to signal that no zoom should happen.
     */
    private static class SelectionRange {
        Object first;
        
        Object second;
        
        public SelectionRange(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
        
        public Object getFirst() {
            return first;
        }
        
        public Object getSecond() {
            return second;
        }
        
        public boolean isComplete() {
            return first != null && second != null;
        }
    }

    /**
     * Snapshot of the data set and x-axis lists in force before a zoom, kept on the history stack
     * until undoZoom restores it.
     */
    private class ZoomState {
        
        private DataSet dataSet;
        
        private List<AxisModel.Marker> ranges;
        
        private List<AxisModel.Range> markers;
        
        public ZoomState(DataSet dataSet, List<AxisModel.Marker> ranges, List<AxisModel.Range> markers) {
            this.dataSet = dataSet;
            this.ranges = ranges;
            this.markers = markers;
        }

        public DataSet getDataSet() {
            return dataSet;
        }

        public List<AxisModel.Marker> getRanges() {
            return ranges;
        }
        
        public List<AxisModel.Range> getMarkers() {
            return markers;
        }
    }
    
    /**
     * A label that draws a square of its color inset 2 pixels inside a light gray outline, sized
     * by its constructor values and not by its bounds, before the label's own painting. Example:
     * 25 by 25 fills 21 by 21 from (2,2) and outlines 0 to 24.
     */
    static class ColorSwatch extends JLabel {

        private Color paintColor;

        private int width;

        private int height;

        ColorSwatch(int width, int height, Color color) {
            this.width = width;
            this.height = height;
            this.paintColor = color;

            setPreferredSize(new Dimension(width, height));
        }

        public void setPaintColor(Color paintColor) {
            this.paintColor = paintColor;
        }

        @Override
        public void paint(Graphics g) {
            g.setColor(paintColor);
            g.fillRect(2, 2, width - 4, height - 4);
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(0, 0, width - 1, height - 1);
            super.paint(g);            
        }
    }

    /**
     * Table of property keys, texts, format names and event names that the panel reads by index;
     * its 92 entries, indices 0 to 91, are filled once in the static block.
     */
    private static final String[] keyNames;
    
    static {
        String[] names = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "",
        };
        // Each entry is replaced in place before the array is published to the field.
        for (int i = 0; i < names.length; i++) {
            names[i] = decode(names[i]);
        }
        keyNames = names;
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String value) {
        // Each char is XORed with the value chosen by its position modulo 5, so positions 0, 5 and
        // 10 share one value; running the same pass twice returns the input.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
