package unnamed;

public interface Document {

    /**
     *  Sets the content.
     *
     * @param s The new content text.
     */
    public void setContent(String s);

    /**
     *  Gets the content text.
     *
     * @return The content text.
     */
    public String getContent();

    /**
     * Returns the title, which is kept apart from the content text.
     */
    public String getTitle();
}
