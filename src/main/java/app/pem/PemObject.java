package app.pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A generic PEM object holder for PEM encoded data
 */
public class PemObject
    implements PemObjectGenerator
{
    /**
     * Shared by every headerless object. It is unmodifiable, so no instance can add to it.
     */
    private static final List EMPTY_HEADERS = Collections.unmodifiableList(new ArrayList());

    private String       type;
    private List       headers;
    private byte[]       content;

    /**
     * Generic constructor for object without headers.
     *
     * @param type PEM object type.
     * @param content the binary encoding of the object.
     */
    public PemObject(
        String type,
        byte[] content)
    {
        this(type, EMPTY_HEADERS, content);
    }

    /**
     * Generic constructor for object with headers.
     *
     * @param type PEM object type.
     * @param headers a list of PemHeader objects.
     * @param content the binary encoding of the object.
     */
    public PemObject(
        String type,
        List headers,
        byte[] content)
    {
        this.type = type;
        // This wraps the caller's list rather than copying it. getHeaders cannot change it, but
        // later changes made through the caller's list still show. A null list fails here.
        this.headers = Collections.unmodifiableList(headers);
        // The array is kept by reference, so later changes by the caller show in the written
        // output.
        this.content = content;
    }

    @Override
    public PemObject getPemObject()
    {
        // A PemObject is its own generator, so it can be passed straight to PemWriter.writeObject.
        return this;
    }

    public byte[] getContent()
    {
        return content;
    }

    public List getHeaders()
    {
        return headers;
    }

    public String getType()
    {
        return type;
    }
}
