package app.pem;

/**
 * Anything that can hand PemWriter a PemObject to write.
 */
public interface PemObjectGenerator
{
    PemObject getPemObject();
}
