package com.nokia.widgets.text;

import com.nokia.widgets.util.Messages;

/**
 * This exception denotes that the document content did not validate properly.
 */
public class ValidationException extends Exception
{
    /**
     * Constructor which indicates that the document content did not validate
     * properly.
     */
    public ValidationException()
    {
        this(Messages.getString(MSG_KEY));
    }

    /**
     * Constructor which indicates that the document content did not validate
     * properly.
     * @param message detailed error message.
     */
    public ValidationException(String message)
    {
        super(message);
    }

    /**
     * Constructor which indicates that the document content did not validate
     * properly.
     * @param t underlying exception.
     */
    public ValidationException(Throwable t)
    {
        super(t);
    }

    /**
     * Constructor which indicates that the document content did not validate
     * properly.
     * @param message detailed error message.
     * @param t underlying exception.
     */
    public ValidationException(String message, Throwable t)
    {
        super(message, t);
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
                    key = 45;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String MSG_KEY = decode("");
}
