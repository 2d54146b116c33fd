package unnamed;

/**
 * A player element with a drop-down arrow (ArrowButton): the arrow draws in the colours of
 * palette and tells the element when it is pressed.
 */
public abstract class ThemeSource extends MouseHandler {

	/** The element whose colours the arrow takes. */
	public HostWindow palette;

	public ThemeSource(HostWindow host) {
		super(host);
		palette = host;
	}

	/**
	 * The arrow was pressed: the element opens or closes its list.
	 */
	public abstract void arrowPressed();
}
