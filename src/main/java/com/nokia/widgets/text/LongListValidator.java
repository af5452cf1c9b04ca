package com.nokia.widgets.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

/**
 * This validator checks if the content of a text field is equal to a value in
 * a client-defined list of Longs
 */
public class LongListValidator implements EntryListener
{
    /**
     * Constructor
     * @param values list of Long values to use for checking.
     */
    public LongListValidator(List values)
    {
        checkElements(values);
        this.values = values;
    }

    /**
     * Constructor
     * @param values array of long that is converted into a Long List
     */
    public LongListValidator(long[] values)
    {
        this.values = toLongList(values);
    }

    /**
     * Changes the currently used list of values for validation
     * @param values new list of values
     */
    public void setValues(List values)
    {
        checkElements(values);
        this.values = values;
    }

    /**
     * Retrieves the list of values used for validation
     */
    public List getValues()
    {
        return values;
    }

    /**
     * Checks the Objects in <code>values</code>. Every element has to be a
     * <code>Long</code> otherwise an <code>IllegalArgumentException</code> is
     * thrown.
     * @throws java.lang.IllegalArgumentException if an Object is not an instance of
     * Long.
     * @param values list to check
     */
    protected void checkElements(List values)
    {
        if (values != null)
        {
            for (Iterator iterator = values.iterator(); iterator.hasNext();)
            {
                Object o = iterator.next();
                if (!(o instanceof Long))
                {
                    throw new IllegalArgumentException(MSG1 + o + MSG2);
                }
            }
        }
    }

    /**
     * Compares the text of this text component to the values in a
     * user-definable list of longs.
     *
     * @param target the target of the validation
     * @throws ValidationException if content not found inside the given list.
     */
    @Override
    public void validate(ValidationTarget target)
        throws ValidationException
    {
        String myString = "";
        try
        {
            myString = target.getDocument().getText(0,
                target.getDocument().getLength());
        }
        catch (BadLocationException ble)
        {
            throw new ValidationException();
        }

        if (myString.trim().length() == 0)
        {
            return;
        }

        Long tmpLong = null;
        try
        {
            tmpLong = Long.valueOf(myString);
        }
        catch (NumberFormatException nfe)
        {
            throw new ValidationException();
        }

        if (!values.contains(tmpLong))
        {
            throw new ValidationException();
        }
    }

    private static List toLongList(long[] longs)
    {
        List newList = new ArrayList();
        for (int i = 0; i < longs.length; ++i)
        {
            newList.add(Long.valueOf(longs[i]));
        }
        return newList;
    }

    /**
     * Decodes a string constant kept in XOR-scrambled form.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private List values;

    private static final String MSG1 = decode("");
    private static final String MSG2 = decode("");


}
