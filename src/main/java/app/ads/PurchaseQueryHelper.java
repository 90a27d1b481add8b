/*
 * Reads and writes a record for each install in Firebase Realtime Database under users/<install
 * id>. queryBuyGoods does one read and passes the stored jsonData string to
 * FacebookPlugin.runNativeCallback with code 10086. It passes an empty string with code 10087 when
 * the record or field is absent or the read is cancelled. onBuyGoodsResult writes that field.
 */
package app.ads;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.Plugin.Facebook.FacebookPlugin;

import java.util.UUID;

import storage.Prefs;

public abstract class PurchaseQueryHelper {

    public static void queryBuyGoods() {
        ValueEventListener buyGoodsValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    Log.i("--------" + "buyGoods ", "yes!!!!!!!!");
                    if (snapshot.child("jsonData").exists()) {
                        FacebookPlugin.runNativeCallback(10086, snapshot.child("jsonData").getValue(String.class));
                    } else {
                        FacebookPlugin.runNativeCallback(10087, "");
                    }


                } else {
                    FacebookPlugin.runNativeCallback(10087, "");
                    Log.i("--------" + "buyGoods ", "NO!!!!!!!!");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i("--------" + "buyGoods ", "onCancelled : " + error.getMessage());
                FacebookPlugin.runNativeCallback(10087, "");
            }
        };
        // addListenerForSingleValueEvent fires once and then detaches, so each query produces
        // exactly one callback.
        installReference().addListenerForSingleValueEvent(buyGoodsValueEventListener);
    }

    public static void onBuyGoodsResult(String result) {
        installReference().child("jsonData").setValue(result);
    }

    /**
     * The saved data of this install, under an id kept in Prefs.
     */
    private static DatabaseReference installReference() {
        // The first call creates a random UUID and stores it in Prefs, so later reads and writes
        // reach the same node for this install.
        if (Prefs.get("install_id") == null) {
            Prefs.put("install_id", UUID.randomUUID().toString());
        }
        return FirebaseDatabase.getInstance().getReference("users").child((String) Prefs.get("install_id"));
    }
}
