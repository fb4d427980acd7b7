package aobo.fragment;

/**
 * One row of a category list: a title, a secondary title under it and an optional image.
 */
public class CategoryItem {
    private String title;
    private String titlePlus;
    /**
     * Drawable resource id of the row image; 0 means no image.
     */
    private int imgResourceID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlePlus() {
        return titlePlus;
    }

    public void setTitlePlus(String titlePlus) {
        this.titlePlus = titlePlus;
    }

    public int getImgResourceID() {
        return imgResourceID;
    }

    public void setImgResourceID(int imgResourceID) {
        this.imgResourceID = imgResourceID;
    }
}
