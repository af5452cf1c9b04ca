package com.nokia.widgets.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

/**
 * This validator checks if the content of a text field is equal to a
 * value in a client-defined list of Integers
 */
public class IntegerListValidator implements EntryListener
{
    /**
     * Constructor
     * @param values list of Integer values to use for checking.
     */
    public IntegerListValidator(List values)
    {
        checkElements(values);
        this.values = values;
    }

    /**
     * Constructor
     * @param values array of int that is converted into an Integer List
     */
    public IntegerListValidator(int[] values)
    {
        this.values = toIntegerList(values);
    }

    /**
     * Changes currently used list of values for validation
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
     * <code>Integer</code> otherwise an <code>IllegalArgumentException</code> is
     * thrown.
     * @throws java.lang.IllegalArgumentException if an Object is not an instance of
     * Integer.
     * @param values list to check
     */
    protected void checkElements(List values)
    {
        if (values != null)
        {
            for (Iterator iterator = values.iterator(); iterator.hasNext();)
            {
                Object o = iterator.next();
                if (!(o instanceof Integer))
                {
                    throw new IllegalArgumentException(MSG1 + o + MSG2);
                }
            }
        }
    }

    /**
     * Compares the text of this text component to the values in a
     * user-definable list of Integers.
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

        Integer tmpInt = null;
        try
        {
            tmpInt = Integer.valueOf(myString);
        }
        catch (NumberFormatException nfe)
        {
            throw new ValidationException();
        }

        if (!values.contains(tmpInt))
        {
            throw new ValidationException();
        }
    }

    private static List toIntegerList(int[] integers)
    {
        List newList = new ArrayList();
        for (int i = 0; i < integers.length; ++i)
        {
            newList.add(Integer.valueOf(integers[i]));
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
                    key = 92;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 13;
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
