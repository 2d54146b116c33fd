package unnamed;

/**
 * A running export (PathFilter, SitePublisher): the progress dialog's Cancel stops it through
 * cancel().
 */
public interface SiteTask extends ProgressCallback {

}
