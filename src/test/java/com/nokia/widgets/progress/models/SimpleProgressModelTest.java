package com.nokia.widgets.progress.models;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class SimpleProgressModelTest {

    @Test
    void parentsListTheirChildrenAndShowWhatTheirChildrenDo() {
        SimpleProgressModel model = new SimpleProgressModel();
        ProgressStep copy = new ProgressStep("copy", "Copy", null);
        ProgressStep first = new ProgressStep("first", "First file", copy);
        ProgressStep second = new ProgressStep("second", "Second file", copy);
        ProgressStep check = new ProgressStep("check", "Check", null);
        model.getItems().addAll(Arrays.asList(copy, first, second, check));

        assertEquals(Arrays.asList(first, second), model.getSubItems("copy"));
        assertEquals(Collections.emptyList(), model.getSubItems("check"));
        assertTrue(copy.hasChildren());
        assertFalse(first.hasChildren());

        // a pending parent is pending while its children are, and runs once one has left pending
        assertEquals(0, model.getDisplayState(copy));
        first.setState(1);
        assertEquals(2, model.getDisplayState(copy));
        // a completed parent warns when a child failed
        second.setState(4);
        copy.setState(1);
        assertEquals(3, model.getDisplayState(copy));
        second.setState(1);
        assertEquals(1, model.getDisplayState(copy));
        // a step without children shows its own state
        check.setState(5);
        assertEquals(5, model.getDisplayState(check));
    }
}
