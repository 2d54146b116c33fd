/*
 * Builds and runs a single help window. The left side holds a banner image, a vertical
 * back/forward/home toolbar and a content view over the help model, index and search panels. The
 * right side holds the HTML page, a print button, previous/next buttons and an optional banner
 * strip. Page loads go through navigateTo for page names or file: URLs, and through navigateToUrl
 * for clicked links. Each load sets currentUrl, loads the page and records an undoable edit. Back
 * and forward replay those edits through navigateTo without recording new ones, then refresh the
 * buttons and banner. Previous and next step through helpModel.urls as a cycle that passes through
 * "0.htm".
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public final class HelpFrame extends JFrame implements HyperlinkListener,ActionListener
{
    /**
     * Created on the first getInstance call and kept for the rest of the run.
     */
    private static HelpFrame instance;

    private JSplitPane splitPane;
    private BannerPanel bannerPanel;

    private JToolBar navToolBar,actionToolBar;

    private IconButton undoButton,redoButton,homeButton;
    private IconButton prevPageButton,nextPageButton;
    private IconButton printButton;
    
    private ContentView contentView;
    private HelpPanel helpModel;
    private IndexPanel indexPanel;
    private SearchPanel searchPanel;

    private CssHtmlPane htmlPane;

    private UndoManager undoManager;
    /**
     * Holds either a page name relative to the document root or the full external form of a link
     * URL; it starts empty.
     */
    private String currentUrl="";

    /**
     * Created on the first print request and reused after that.
     */
    private HelpPrinter printer=null;
    /**
     * Lets showWindow do its first-time setup once only.
     */
    private boolean firstShow=true;

    public static HelpFrame getInstance()
    {
        if(instance==null)instance=new HelpFrame();
        return instance;
    } 

    private HelpFrame()
    {
        super(""+ButtonStrings.strings[0]+" - "+ProductInfo.getName()+" "+ProductInfo.getVersion()+ProductInfo.getEditionLabel());

        helpModel=new HelpPanel(this);	
        indexPanel=new IndexPanel();
        searchPanel=new SearchPanel();
        bannerPanel=new BannerPanel();
        // Stays hidden until a page whose help node has showsBanner set is shown. It is added to
        // the layout only in the special edition.
        bannerPanel.setVisible(false);

        contentView=new ContentView(helpModel,indexPanel,searchPanel);

        htmlPane=new CssHtmlPane("doc.css"); 
        htmlPane.addHyperlinkListener(this);
        htmlPane.setBorder(BorderFactory.createLineBorder(Color.white,10));

        prevPageButton=new IconButton("back.jpg",ButtonStrings.strings[16],this);
        nextPageButton=new IconButton("next.jpg",ButtonStrings.strings[17],this);
        nextPageButton.setHorizontalTextPosition(SwingConstants.LEFT);

        // The undo and redo buttons reuse the back and next images, with separate images for the
        // disabled state.
        undoButton=new IconButton("back.jpg",this);
        redoButton=new IconButton("next.jpg",this);
        homeButton=new IconButton("home.jpg",this);

        undoButton.setDisabledIcon(ResourceLoader.loadIcon("back2.jpg"));
        redoButton.setDisabledIcon(ResourceLoader.loadIcon("next2.jpg"));
        homeButton.setDisabledIcon(ResourceLoader.loadIcon("home2.jpg"));

        undoButton.setBackground(Color.white);
        redoButton.setBackground(Color.white);
        homeButton.setBackground(Color.white);

        undoButton.setToolTipText(ButtonStrings.strings[18]);
        redoButton.setToolTipText(ButtonStrings.strings[19]);
        homeButton.setToolTipText(ButtonStrings.strings[20]);

        printButton=new IconButton("print.gif",this);
        printButton.setBackground(Color.white);

        navToolBar=new JToolBar(JToolBar.VERTICAL);
        navToolBar.setRollover(true);
        navToolBar.setFloatable(false);
        navToolBar.setBackground(Color.white);

        navToolBar.add(undoButton);
        navToolBar.add(redoButton);
        navToolBar.add(homeButton);

        actionToolBar=new JToolBar(JToolBar.HORIZONTAL);
        actionToolBar.setRollover(true);
        actionToolBar.setFloatable(false);
        actionToolBar.setBackground(Color.white);
        actionToolBar.add(prevPageButton);
        actionToolBar.add(nextPageButton);

        JToolBar printToolBar=new JToolBar(JToolBar.HORIZONTAL);
        printToolBar.setRollover(true);
        printToolBar.setFloatable(false);
        printToolBar.setBackground(Color.white);
        printToolBar.add(printButton);

        JPanel imagePanel=new JPanel(new BorderLayout());
        imagePanel.setBackground(Color.white);
        imagePanel.add(new JLabel(ResourceLoader.loadIcon(ProductInfo.getBannerImageName())),BorderLayout.EAST);

        final JPanel panel1=new JPanel(new BorderLayout());
        panel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
        panel1.setOpaque(true);
        panel1.setBackground(Color.white);
        panel1.add(imagePanel,BorderLayout.CENTER);
        panel1.add(navToolBar,BorderLayout.EAST);

        final JPanel panel2=new JPanel(new BorderLayout());
        panel2.add(panel1,BorderLayout.NORTH);
        panel2.add(contentView,BorderLayout.CENTER);

        JPanel panel3=new JPanel();
        panel3.setBackground(Color.white);

        final JPanel panel4=new JPanel(new BorderLayout());
        panel4.setBackground(Color.white);
        panel4.add(printToolBar,BorderLayout.WEST);
        panel4.add(panel3,BorderLayout.CENTER);
        panel4.add(actionToolBar,BorderLayout.EAST);

        final JPanel panel5=new JPanel(new BorderLayout());
        panel5.add(new JScrollPane(htmlPane),BorderLayout.CENTER);
        panel5.add(panel4,BorderLayout.SOUTH);

        if(ProductInfo.isSpecialEdition()){
            // Without this, updateBannerVisibility still toggles the panel, but it is never on
            // screen.
            panel5.add(bannerPanel,BorderLayout.NORTH);
        }    

        splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,panel2,panel5);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(splitPane,BorderLayout.CENTER);

        setIconImage(App.resources.loadImage("help.gif"));

        pack();

        undoManager=new UndoManager();
        // At most 100 navigation steps are kept for back and forward.
        undoManager.setLimit(100);
        
        // Loads the help model only after the whole window has been built.
        helpModel.load();
    }

    /**
     * Looks up the node whose id equals pageid and makes a copy of it the root. The copy's
     * descendants are then copied in under it. If no id matches, a one-node tree labelled "help"
     * is returned.
     */
    public final DefaultTreeModel buildTreeModel(String pageid)
    {
        HelpNode[] items=helpModel.getNodes(true);
        HelpNode found=null;

        for(int pos=0;pos<items.length;pos++)
            if(items[pos].id.equals(pageid))
            {
                // Copies are used because adding a tree node to a new parent detaches it from its
                // old one. Copying leaves the model's own nodes untouched.
                found=items[pos].copy();
                break;
            }

        if(found!=null)
        {
            DefaultTreeModel model=new DefaultTreeModel(found);
            addChildNodes(items,found);
            return model;

        }else return new DefaultTreeModel(new DefaultMutableTreeNode("help"));
    }

    /**
     * Finds each node's children by a full scan of items, in array order, recursing into each
     * copy. Parent ids must form a tree for the recursion to end.
     */
    private void addChildNodes(HelpNode[] items,HelpNode parent)
    {
        for(int pos=0;pos<items.length;pos++)
            if(items[pos].parentId.equals(parent.id))
            {
                HelpNode node=items[pos].copy();
                parent.add(node);
                addChildNodes(items,node);
            }
    }

    public final void showWindow()
    {
        // Only the first show maximises the window, moves the model and index panels to their home
        // state and opens the start page. Later calls just make the window visible.
        if(firstShow)
        {
            firstShow=false;

            setExtendedState(JFrame.MAXIMIZED_BOTH);

            helpModel.showHome();
            indexPanel.showHome();
            navigateTo(ProductInfo.getStartPageName(),true);
        }

        setVisible(true);
    }

    public final void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only activated links are followed; hover events are ignored.
        if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
        { 
            try{
                String urlStr=e.getURL().toExternalForm();
                // http and https links open outside the frame through ShellUtils. All other links
                // load in the help pane as an undoable step. Any exception is ignored.
                if(urlStr.startsWith("http://")||urlStr.startsWith("https://"))
                    ShellUtils.openUrl(urlStr);
                else navigateToUrl(e.getURL(),true);

            }catch(Exception ex){}
        }
    }


    /**
     * Invoked when an action occurs.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if(e.getSource().equals(undoButton))
        {
            if(undoManager.canUndo())undoManager.undo();
        }
        else if(e.getSource().equals(redoButton))
        {
            if(undoManager.canRedo())undoManager.redo();
        }
        else if(e.getSource().equals(homeButton))
        {
            String firstPageFile=ProductInfo.getStartPageName(); 
            // The home button does nothing when the current URL already ends with the start page
            // name, so no duplicate back step is recorded.
            if(!currentUrl.endsWith(firstPageFile))navigateTo(firstPageFile, true);
        }
        else if(e.getSource().equals(printButton)) 
        {
            if(printer==null)
            {
                printer=new HelpPrinter();
                printer.printerTarget=AppContext.display.configuration;
            }

            PrintService service=printer.getService();
            // A null service means nothing is printed.
            if(service!=null)printer.print(htmlPane,service);	
            
        }else{ // moves to next/prev page
          
          // File is used only to take the last path segment. For example, "file:/docs/12.htm"
          // gives "12.htm".
          File url=new File(currentUrl);
          String filename=url.getName();    
          
          String goUrl=null;
          if(e.getSource().equals(prevPageButton))
          {
                // Previous from "0.htm" wraps to the last page in the list.
                if(filename.equals("0.htm")){
                    goUrl=(String)helpModel.urls.get(helpModel.urls.size()-1);
                    
                }else{
                    int index=helpModel.urls.indexOf(filename);
                    // An index of 0 (the first listed page) or -1 (a page not in the list) both go
                    // back to "0.htm". With urls [a,b,c]: b goes to a, a goes to "0.htm", and
                    // "0.htm" goes to c.
                    if(index<=0)
                    {
                        goUrl="0.htm";
                    }
                    else{
                        goUrl=(String)helpModel.urls.get(index-1);
                        
                    } 
                }

          }
          else if(e.getSource().equals(nextPageButton))
          {
                if(filename.equals("0.htm")){
                    goUrl=(String)helpModel.urls.get(0);
                    
                }else{
                    int index=helpModel.urls.indexOf(filename);
                    // From the last page, next wraps to "0.htm". A page not in the list has index
                    // -1, so next leads to the first entry.
                    if(index==helpModel.urls.size()-1)
                    {
                        goUrl="0.htm";
                    }
                    else{
                        goUrl=(String)helpModel.urls.get(index+1);
                        
                    } 
                }

          }

          if(goUrl!=null)navigateTo(goUrl,true);
        }
    }

   
    public final void navigateTo(String url,boolean undoable)
    {
        // Going to the page already shown records no back step.
        if(undoable && url.equals(currentUrl))undoable=false; 

        String undoUrl="",redoUrl="";
        if(undoable)
        {
            undoUrl=new String(currentUrl);
            redoUrl=new String(url);
        }
        
        // currentUrl is updated before loading, so it names the new page even if loading then
        // fails.
        currentUrl=new String(url);

        try{
            // A page name is appended to docRoot as is, with no separator added. A full URL, as
            // link steps record it, is used as it is.
            File file=new File(AppPaths.docRoot+url);
            // A string starting with "file:" is opened directly. Such strings are recorded when a
            // clicked link is later undone or redone.
            URL f=url.startsWith("file:")?new URL(url):file.toURL();
            htmlPane.setPage(f);

            // The edit is added inside the try, so a page that fails to load leaves no back step.
            if(undoable)
            {
                final String s1=undoUrl,s2=redoUrl;
                // Each edit remembers the URL before and after the step. undo and redo go through
                // the base class, which tracks whether each is allowed and throws otherwise. They
                // then reload with undoable false, so replaying adds no new edits.
                undoManager.addEdit(new AbstractUndoableEdit(){
                    private String undoUrl,redoUrl;

                    {
                        undoUrl=new String(s1);
                        redoUrl=new String(s2);
                    }

                    public final void undo()
                    {
                        super.undo();
                        navigateTo(undoUrl,false);

                    }

                    public final void redo()
                    {
                        super.redo();
                        navigateTo(redoUrl,false);		
                    } 
                });
            }

        }catch(Exception e){}

        // Runs even when loading failed, so the buttons and banner always match the undo manager
        // and currentUrl.
        updateUndoButtons();
        updateBannerVisibility(url);
    }

     /**
      * Records the external form of the URL. Unlike navigateTo, it has no same-page check and
      * records the edit even when setPage throws.
      */
     private void navigateToUrl(URL url,boolean undoable)
     {
        String urlStr=url.toExternalForm();

        String undoUrl="",redoUrl="";
        if(undoable)
        {
            undoUrl=new String(currentUrl);
            redoUrl=new String(urlStr);
        }
        
        currentUrl=new String(urlStr);

        try{
            htmlPane.setPage(url);           
         
        }catch(IOException ioe){}

        if(undoable)
        {
                final String s1=undoUrl,s2=redoUrl;
                undoManager.addEdit(new AbstractUndoableEdit(){
                    private String undoUrl,redoUrl;

                    {
                        undoUrl=new String(s1);
                        redoUrl=new String(s2);
                    }

                    public final void undo()
                    {
                        super.undo();
                        // A file URL's external form starts with "file:", so navigateTo opens it
                        // directly instead of under the document root.
                        navigateTo(undoUrl,false);

                    }

                    public final void redo()
                    {
                        super.redo();
                        navigateTo(redoUrl,false);		
                    } 
                });
        }
        updateUndoButtons();

        updateBannerVisibility(urlStr);

     }

     /**
      * Uses the first node whose url string equals the given one exactly; if none matches, the
      * banner is hidden.
      */
     private void updateBannerVisibility(String url)
     {
        boolean showBanner=false;
        HelpNode[] nodes=helpModel.getNodes(false); 
        for(int t=0;t<nodes.length;t++)
        {
              if(url.equals(nodes[t].url))
              {
                  showBanner=nodes[t].showsBanner;
                  break;
              }
        }

        bannerPanel.setVisible(showBanner);
     }

	public final void showSearchResults(LinkList linkList,String searchText)
    {
      try
         {	 	        	
             	  // The query is normalised in steps: trimmed, each '+' made a space, double
             	  // spaces collapsed once, and upper-cased. For example, " java+swing " becomes
             	  // "JAVA SWING", which splits into ["JAVA","SWING"].
             	  searchText=searchText.trim();
                  searchText=searchText.replace('+',' ');
                  searchText=searchText.replaceAll("  ", " ");
                  searchText=searchText.toUpperCase();
               
                  final String[] words=searchText.split(" ");                            
 
             	  // The search runs once, when the model is created. The list then shows that
             	  // fixed result until the next call. A failure is printed and leaves the earlier
             	  // model in place.
             	  linkList.setModel(new AbstractListModel(){      	  	                       	  	
                      final ArrayList items=helpModel.search(words);                        
                        
                     	public final int getSize(){return items.size();}
                     	public final Object getElementAt(int index){return items.get(index);}
                    });

         }
         catch(Exception e){e.printStackTrace();}
         
         System.gc();
    }

    private void updateUndoButtons() {
        undoButton.setEnabled(undoManager.canUndo());
        redoButton.setEnabled(undoManager.canRedo());
    }

    /**
     * A strip with a texture background, a bold white message and one button. The button hands the
     * frame to BannerActions.close.
     */
    private final class BannerPanel extends JPanel implements ActionListener
    {
        private JButton actionButton; 
        private Rectangle bounds;
        private BufferedImage texture;

        public BannerPanel()
        {
            super(new BorderLayout());
            
            actionButton=new JButton(MenuResources.strings[10]);
            actionButton.addActionListener(this);

            JLabel infoLabel=new JLabel(ButtonStrings.strings[26]);
            infoLabel.setFont(new Font(infoLabel.getFont().getName(),Font.BOLD,12));
            infoLabel.setForeground(Color.white);

            JPanel leftPanel=new JPanel(new BorderLayout(5,0));
            leftPanel.setOpaque(false);
            leftPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
            leftPanel.add(infoLabel,BorderLayout.CENTER);
            leftPanel.add(actionButton,BorderLayout.EAST);

            JPanel rightPanel=new JPanel();
            rightPanel.setOpaque(false);

            add(leftPanel,BorderLayout.WEST);
            add(rightPanel,BorderLayout.CENTER);

            texture=App.resources.loadBufferedImage("tex_blue.jpg");
            bounds=new Rectangle();
        }

        public final void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            // The bounds rectangle is reused on each paint. Because the texture's anchor rectangle
            // is the whole panel, the image is stretched once over the panel rather than tiled.
            bounds.setBounds(0, 0, getWidth(),getHeight());
            Graphics2D g2d=(Graphics2D)g;
            g2d.setPaint(new TexturePaint(texture,bounds));
            g2d.fill(bounds);
        }

        public final void actionPerformed(ActionEvent e)
        {
             BannerActions.close(HelpFrame.this);
        }
    }
}
