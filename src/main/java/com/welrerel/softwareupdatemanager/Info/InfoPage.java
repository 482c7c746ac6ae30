package com.welrerel.softwareupdatemanager.Info;

import java.util.ArrayList;

/**
 * Base of the device-info pages. A page appends its rows to the list that the activity's
 * ListAdapter shows. Row ids carry a meaning: 2020 the first section header, 2019 a later section
 * header, 2016 a notice line, 2003 a multi-line list; any other id is a plain row (pages give
 * rows they refresh their own ids, to find them again with pFindItem).
 */
public class InfoPage {

    /** One row: its label (field), its text (value), its id and its index within its section. */
    public static class ListItem {
        public String field;
        public String value;
        public int id;
        public int index;

        public ListItem(String field, String value, int id, int index) {
            this.field = field;
            this.value = value;
            this.id = id;
            this.index = index;
        }
    }

    /** The rows the page fills; the same list the activity's adapter shows. */
    protected ArrayList<ListItem> list;

    public InfoPage(ArrayList<ListItem> list) {
        this.list = list;
    }

    /** Appends a row. */
    protected void addListItem(String field, String value, int id, int index) {
        list.add(new ListItem(field, value, id, index));
    }

    /** Returns the first row with this id, or null. */
    protected ListItem pFindItem(int id) {
        for (ListItem item : list)
            if (item.id == id)
                return item;
        return null;
    }

    /**
     * The page's rows as plain text: a "field: value" line each; a header's (2019/2020) or a
     * notice's (2016) field alone on its line. Rows with an empty value are left out unless
     * includeEmptyValues is true.
     */
    public String reportPage(boolean includeEmptyValues) {
        StringBuilder sb = new StringBuilder();
        for (ListItem item : list) {
            if (item.id == 2019 || item.id == 2020 || item.id == 2016)
                sb.append(item.field).append('\n');
            else if (includeEmptyValues || (item.value != null && item.value.length() > 0))
                sb.append(item.field).append(": ").append(item.value).append('\n');
        }
        return sb.toString();
    }
}
