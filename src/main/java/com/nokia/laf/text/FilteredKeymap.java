/*
 * Wraps a parent keymap and answers lookups from it while hiding editing actions. A binding whose
 * action name is in the editing list reads as unbound. The default action always reads as null.
 * Changes to bindings, the default action or the resolve parent pass straight through to the
 * parent.
 */
package com.nokia.laf.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;

/**
 * The keymap of a read-only text component: it answers from its parent keymap, but without the default
 * action that inserts typed characters and without the parent's actions that change the text.
 */
public class FilteredKeymap implements Keymap {
    /**
     * Actions are matched by their NAME value, not by identity, so any action carrying one of
     * these names counts as editing.
     */
    private static final List<String> EDITING_ACTIONS = Arrays.asList(DefaultEditorKit.defaultKeyTypedAction,
            DefaultEditorKit.insertContentAction, DefaultEditorKit.insertBreakAction,
            DefaultEditorKit.insertTabAction, DefaultEditorKit.deletePrevCharAction,
            DefaultEditorKit.deleteNextCharAction, DefaultEditorKit.deletePrevWordAction,
            DefaultEditorKit.deleteNextWordAction, DefaultEditorKit.cutAction, DefaultEditorKit.pasteAction);

    private final Keymap parent;

    public FilteredKeymap(Keymap parent) {
        this.parent = parent;
    }

    /**
     * Null answers false, so unbound keys and missing actions drop out of every filtered answer.
     */
    private static boolean isAllowed(Action action) {
        return action != null && !EDITING_ACTIONS.contains(action.getValue(Action.NAME));
    }

    public String getName() {
        return parent.getName();
    }

    public Action getDefaultAction() {
        // Answering null keeps typed characters from being inserted, whatever the parent holds;
        // setDefaultAction still changes the parent's default action.
        return null;
    }

    public void setDefaultAction(Action action) {
        parent.setDefaultAction(action);
    }

    public Action getAction(KeyStroke key) {
        Action action = parent.getAction(key);
        return isAllowed(action) ? action : null;
    }

    public KeyStroke[] getBoundKeyStrokes() {
        List<KeyStroke> keys = new ArrayList<KeyStroke>();
        // Each key's action is looked up again through the parent, so a key bound to the paste
        // action is left out of the result.
        for (KeyStroke key : parent.getBoundKeyStrokes()) {
            if (isAllowed(parent.getAction(key))) {
                keys.add(key);
            }
        }
        return keys.toArray(new KeyStroke[keys.size()]);
    }

    public Action[] getBoundActions() {
        List<Action> actions = new ArrayList<Action>();
        for (Action action : parent.getBoundActions()) {
            if (isAllowed(action)) {
                actions.add(action);
            }
        }
        return actions.toArray(new Action[actions.size()]);
    }

    public KeyStroke[] getKeyStrokesForAction(Action action) {
        // A filtered action answers an empty array rather than null.
        return isAllowed(action) ? parent.getKeyStrokesForAction(action) : new KeyStroke[0];
    }

    /**
     * Unfiltered, so a key can be locally defined here while getAction answers null for it.
     */
    public boolean isLocallyDefined(KeyStroke key) {
        return parent.isLocallyDefined(key);
    }

    public void addActionForKeyStroke(KeyStroke key, Action action) {
        parent.addActionForKeyStroke(key, action);
    }

    public void removeKeyStrokeBinding(KeyStroke key) {
        parent.removeKeyStrokeBinding(key);
    }

    public void removeBindings() {
        parent.removeBindings();
    }

    public Keymap getResolveParent() {
        return parent.getResolveParent();
    }

    public void setResolveParent(Keymap resolveParent) {
        parent.setResolveParent(resolveParent);
    }
}
