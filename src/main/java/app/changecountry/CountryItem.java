/*
 * One list row: its shown name, its text color, and whether it can be picked.
 */
package app.changecountry;

//國家名稱顏色 是否有效
public final class CountryItem {
    public String name;
    public int color;
    public boolean available;
}
