/*
 * Keeps named values in a Map and reads them by key, by position, or as key and value arrays, and
 * can merge another ItemsObj in. Positional reads and the arrays follow the backing map's
 * iteration order. For the default LinkedHashMap that order is insertion order.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtostruc;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ItemsObj extends BaseConfig {
    /**
     * Raw-typed backing map; getKeys casts every key to String.
     */
    protected Map Items = null;

    public ItemsObj(){
        Items = new LinkedHashMap();
    }

    /**
     * Creates the backing map from the given class. On failure it prints a message with this
     * class's name, and Items stays null.
     */
    public ItemsObj(Class dtoproxyclass){
        try{
            Items = (Map)dtoproxyclass.newInstance();
        }catch(Exception e){
            System.out.println("\u9352\u6d98\u7f13\u7035\u7845\u8584\u5bee\u509a\u7236\u951b\u4f80\u654a\u7487\ue21a\u5d1f\u934f\u51bf\u7d30" + getClass().getName());
        }
    }

    public void addItem(String customerItem, Object newitem) {
        Items.put(customerItem, newitem);
    }

    public void removeItem(String custItem) {
        Items.remove(custItem);
    }

    public void clearItems() {
        Items.clear();
    }

    public Object getItem(String custItem) {
        return Items.get(custItem);
    }

    /**
     * Walks entries until it reaches position idx. With three items, idx 1 returns the second
     * value, and idx 3 or -1 returns null.
     */
    public Object getItem(int idx) {
        Object outerdto=null;
        int itemcount = Items.size();
        if (idx >= itemcount)
            return null;
        if (idx < 0 )
            return null;

        int i = 0;
        Set set = Items.entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            outerdto = entry.getValue();
            if (i == idx){
               break;
            }
            i++;
        }
        return outerdto;
    }

    public String[] getKeys() {
        Iterator it = Items.entrySet().iterator();
        String custkey[] = new String[Items.size()];

        if (Items.size() == 0)
            return custkey;

        int i=0;
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            custkey[i] = (String)entry.getKey();
            i++;
        }
        return custkey;
    }

    public Object[] getValues() {
        Iterator it = Items.entrySet().iterator();
        Object custvalue[] = new Object[Items.size()];

        if (Items.size() == 0)
            return custvalue;

        int i=0;
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            custvalue[i] = entry.getValue();
            i++;
        }
        return custvalue;
    }

    public int getCount() {
        return Items.size();
    }

    /**
     * Copies every entry of newbj into this map; a key already present takes newbj's value and, in
     * a LinkedHashMap, keeps its original position. A null newbj leaves this map unchanged.
     */
    public void AppendFrom(ItemsObj newbj) {
        if (newbj == null)
            return;

        String[] kk = newbj.getKeys();
        Object[] vv = newbj.getValues();

        for(int i=0; i < newbj.getCount(); i++){
            Items.put(kk[i], vv[i]);
        }
    }
}
