/*
 * Holds one header name/value pair with value equality: equals compares both fields and treats two
 * nulls as equal, and hashCode combines the same two fields, so equal pairs hash alike.
 */
package app.pem;

/**
 * The name/value pair for a header.
 */
public class PemHeader
{
    private String name;
    private String value;

    public PemHeader(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * A null string hashes to 1 instead of throwing, so a header with a null name or value can
     * still go into hash-based collections.
     */
    private int nullSafeHash(String src)
    {
        return src == null ? 1 : src.hashCode();
    }

    private boolean equalsNullSafe(String left, String right)
    {
        if (left == right)
        {
            return true;
        }
        if (left == null || right == null)
        {
            return false;
        }
        return left.equals(right);
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PemHeader))
        {
            return false;
        }

        PemHeader other = (PemHeader)o;

        return other == this || equalsNullSafe(this.name, other.name) && equalsNullSafe(this.value, other.value);
    }

    @Override
    public int hashCode()
    {
        // Weighting the value by 31 keeps swapped pairs apart: ("a","b") and ("b","a") hash
        // differently unless both strings have the same hash.
        return nullSafeHash(this.name) + 31 * nullSafeHash(this.value);
    }
}
