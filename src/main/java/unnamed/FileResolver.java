package unnamed;

import java.io.File;

/**
 * Implementations map one file to another and expose their current ImageSaver settings.
 */
public interface FileResolver {

    /**
     *  Resolves the specified file.
     *
     * @param f The original file.
     * @return The resulting file.
     */
    public File resolve(File f);

    /**
     * Returns the current settings.
     *
     * @return The current settings.
     */
    public ImageSaver getSettings();
}
