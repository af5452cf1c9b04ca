package com.nokia.widgets.text;

/**
 * A validator of the entry of a component: registered on an {@link EntryValidatable} component, it is asked to
 * validate the component's text.
 */
public interface EntryListener
{
    /**
     * @throws ValidationException where the text of the target is not valid
     */
    void validate(ValidationTarget target) throws ValidationException;
}
