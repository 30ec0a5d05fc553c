/*
 * Holds one app entry as four strings that SuggestionLoader copies from the server's JSON keys of
 * the same names. The fields are null until set, and nothing checks them.
 */
package model;

/**
 * One entry of the "our apps" list: id is the store package name.
 */
public class ImageItem {
    private String id;
    private String title;
    private String description;
    private String imagePath;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
