/*
 * Holds a contact category's description and value; toString returns the description, so anything
 * that shows the object through toString shows that text, which is null until set.
 */
package sa.gov.dalvorix.alnataej.model;

public class ContactUsCategory {

    String CategoryDescription;
    String CategoryValue;

    public String getCategoryDescription() {
        return CategoryDescription;
    }

    public String getCategoryValue() {
        return CategoryValue;
    }

    public void setCategoryDescription(String categoryDescription) {
        CategoryDescription = categoryDescription;
    }

    public void setCategoryValue(String categoryValue) {
        CategoryValue = categoryValue;
    }
    @Override
    public String toString() {
        return CategoryDescription;
    }
}
