// Stand-in for the game's API: the data of a special item stack.
package com.fs.starfarer.api.campaign;

public class SpecialItemData {
    private final String id;
    private final String data;

    public SpecialItemData(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() { return id; }
    public String getData() { return data; }

    @Override public boolean equals(Object o) {
        if (!(o instanceof SpecialItemData)) return false;
        SpecialItemData s = (SpecialItemData) o;
        return id.equals(s.id) && (data == null ? s.data == null : data.equals(s.data));
    }

    @Override public int hashCode() { return id.hashCode(); }
}
