package unnamed;

/**
 * Receives the lines an upload writes to its log.
 */
public interface UploadLog {

    public void log(String line);
}
