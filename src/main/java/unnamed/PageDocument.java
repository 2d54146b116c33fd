/*
 * Holds page settings with their default values, such as a 760 by 500 page, grid spacing, snap
 * distance and colors, and fills two lists from resource sections. Page names are loaded as plain
 * strings. The forms list exists only when ProductInfo.allowsSitemap() is true. Its entries are
 * SettingEntry objects that start selected, and getSelectedNames collects the names still
 * selected.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.util.Vector;

public final class PageDocument
{
  public Dimension pageSize = new Dimension(760, 500);
  
  public int gridSpacing = 100;

  public Color selectionColor = new Color(0, 0, 255);
  public int snapDistance = 200;

  public Color highlightColor = new Color(0, 255, 0);
  public Color backgroundColor = new Color(250, 250, 250);

  public Image backgroundImage = null;

  public File currentFile = null;

	/**
   * Page names read from the "pa pages" resource section.
   */
  public Vector pages = new Vector();

	public Color fillColor, strokeColor, textColor, markColor, linkColor, borderColor;
	public int leading;
	
	public boolean hasForms; 
	public Vector forms;
	public String formPrefix, formSuffix;


  public PageDocument()
  {
		loadList(pages, "pa pages", false);
		
		fillColor = new Color(255, 255, 255);
		strokeColor = new Color(0, 0, 0);
		textColor = new Color(0, 0, 0);
		markColor = new Color(255, 255, 0);
		linkColor = new Color(0, 0, 255);
		borderColor = new Color(0, 0, 255);
		leading = 20;
		
		hasForms = ProductInfo.allowsSitemap();
		if (hasForms)
		{
			forms = new Vector();
			loadList(forms, "pa forms", true);
			
			formPrefix = "";
			formSuffix = "";
		}
	}


	/**
	 * Adds each line between "#start section" and "#end section" to the list,
	 * wrapped in a selectable entry when flag is set.
	 */
	private void loadList(Vector list, String section, boolean flag)
	{
		try
		{
			// Reading starts right after the start marker and stops at the matching end marker or
			// at end of input. On any exception the trace is printed and the list keeps the lines
			// read so far.
			BufferedReader in = App.resources.seekSection("#start " + section);
			
			String line = in.readLine();
			String end = "#end " + section;
			
			while ((line != null) && !(line.equals(end)))
			{
				if (flag)
				{
					list.add(new SettingEntry(line));
				}
				else
				{
					list.add(line);
				}
				
				line = in.readLine();
			}
			
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Usable only when hasForms is true, since forms stays null otherwise.
	 */
	public final Vector getSelectedNames()
	{
		Vector selection = new Vector();
		
		for (int i = 0; i < forms.size(); i++)
		{
			SettingEntry entry = (SettingEntry) forms.get(i);
			if (entry.selected)
			{
				selection.add(entry.name);
			}
		}
		
		return selection;
	}



	public static final class SettingEntry
	{
		public String name;
		public boolean selected;
		
		
		public SettingEntry(String name)
		{
			this.name = name;
			selected = true;
		}


		/**
		 * Returning the name lets list widgets show the entry by its text.
		 */
		public final String toString()
		{
			return name;
		}
	}
}
