package unnamed;

/**
 * Told by Project before and after the current project changes.
 */
public interface ProjectListener
{
  void onBeforeChange();

  void onAfterChange();
}
