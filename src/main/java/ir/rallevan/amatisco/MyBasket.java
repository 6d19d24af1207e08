/*
 * Holds the shopping basket as one static list of MyBasketDetail shared across the process. After
 * each change it sends a local broadcast with action "basketnotif" so listeners can refresh.
 * EmptyMyBasket must run first: it creates the list and stores the Context later broadcasts use,
 * and until then products is null. Totals are recomputed on every call by summing each item's tot
 * or off.
 */
package ir.rallevan.amatisco;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyBasket {
    public static List<MyBasketDetail> products;
    private static Context _cn ;
    DecimalFormat formatter = new DecimalFormat("#.###");

    public static List<MyBasketDetail> getProducts() {
        return products;
    }

    /**
     * Assigns a new empty list rather than clearing the old one, so a caller still holding the
     * earlier list from getProducts keeps its old items.
     */
    public static void EmptyMyBasket(Context cn){
        _cn = cn;
        try {
            products = new ArrayList<>();
            products.clear();
            Intent intent = new Intent("basketnotif");
            LocalBroadcastManager.getInstance(_cn).sendBroadcast(intent);
        }catch (Exception e){

        }
    }
    public static int getSize(){
        return products.size();
    }

    /**
     * Removes only the first item with a matching id and broadcasts only then; an unknown id
     * changes nothing and sends no broadcast.
     */
    public static void RemovePro(String id){

        if(products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getId().equals(id)) {
                    products.remove(i);
                    Intent intent = new Intent("basketnotif");
                    LocalBroadcastManager.getInstance(_cn).sendBroadcast(intent);
                    return;
                }
            }
        }
    }

    /**
     * With update true, copies number, tot, off and stack onto the first item with the same id; if
     * none matches, nothing is added and no broadcast is sent. With update false the item is
     * appended without checking for an existing id.
     */
    public static void AddPro(MyBasketDetail product,boolean update){
        if(update){
            for (int i=0 ; i < products.size(); i++) {
                if (products.get(i).getId().equals(product.getId())) {
                    products.get(i).setNumber(product.getNumber());
                    products.get(i). setTot(product.getTot());
                    products.get(i).setOff(product.getOff());
                    products.get(i).setStack(product.getStack());
                    Intent intent = new Intent("basketnotif");
                    LocalBroadcastManager.getInstance(_cn).sendBroadcast(intent);
                    return;
                }
            }
        }else{
            products.add(product);
            Intent intent = new Intent("basketnotif");
            LocalBroadcastManager.getInstance(_cn).sendBroadcast(intent);
        }
    }
    /**
     * Returns the stored object itself, so edits to it change the basket without a broadcast; when
     * absent, a new item with id "0" marks not-found.
     */
    public static MyBasketDetail GetOne(String id){
        MyBasketDetail pro = new MyBasketDetail();
        for (int i=0 ; i < products.size(); i++) {
            if (products.get(i).getId().equals(id)) {
                return products.get(i);
            }
        }
        pro.setId("0");
        return pro;
    }
    public static double GetTotal(){
        double s = 0;
        for (int i=0 ; i < products.size(); i++) {
            s=s + products.get(i).getTot();
        }
        return s;
    }
    public static double GetOff(){
        double s = 0;
        for (int i=0 ; i < products.size(); i++) {
            s=s + products.get(i).getOff();
        }
        return s;
    }
}
