/*
 * Plain holder for one category row: name, permanent type, id, icon id, and a note count that is
 * filled in separately.
 */
package se.pridelix.famtasks.data;

public class Category {
    public int id, permanentType;
    public String name;
    public int noteCount;
    public int iconId;

    public Category(String name, int permanentType, int id, int iconId, int noteCount) {
        this.name = name;
        this.permanentType = permanentType;
        this.id = id;
        this.iconId = iconId;
        this.noteCount = noteCount;
    }
}
