package unnamed;

import java.awt.Window;

public abstract class Plugin {
	
	/**
	 * By default a plugin is active exactly when it is registered.
	 */
	public boolean isActive() { return isRegistered(); }
	
	public abstract int getOrder();
	
	public abstract boolean isRegistered();
	
	public abstract String getDescription();
	
	public abstract String getName();
	
	public abstract boolean attach(Window window);
	
	/**
	 * Identifies this copy to the vendor's usage statistics: the name it is registered under.
	 */
	public String getId() { return getName(); }
	
}
