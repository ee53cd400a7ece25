package appstore;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app store's billing service, which this machine does not have. It knows the
 * app's products and their prices, and it answers as for a user who has bought nothing: no
 * purchases are owned and a purchase does not go through.
 * <p>
 * setPaid is for tests only: it turns the store into one where the user owns every product and
 * purchases go through. The app's code never calls it.
 */
public final class BillingStore {

    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBS = "subs";

    /**
     * sku -> {product type, price}
     */
    private static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("semi_finished_vacancy", new String[]{TYPE_INAPP, "$0.99"});
        PRODUCTS.put("okcut_month_vip", new String[]{TYPE_SUBS, "$2.99"});
        PRODUCTS.put("okcut_6month_vip", new String[]{TYPE_SUBS, "$9.99"});
        PRODUCTS.put("okcut_12month_vip", new String[]{TYPE_SUBS, "$14.99"});
    }

    private static boolean paid;
    private static int orderCount;

    private BillingStore() {
    }

    /**
     * For tests only.
     */
    public static void setPaid(boolean paid) {
        BillingStore.paid = paid;
    }

    /**
     * The service is always reachable here.
     */
    public static boolean isBillingSupported() {
        return true;
    }

    /**
     * The skus of the given type the user owns.
     */
    public static List<String> getPurchases(String type) {
        List<String> owned = new ArrayList<>();
        if (paid) {
            for (Map.Entry<String, String[]> product : PRODUCTS.entrySet()) {
                if (product.getValue()[0].equals(type)) {
                    owned.add(product.getKey());
                }
            }
        }
        return owned;
    }

    /**
     * The formatted price of a product of the given type, null for a sku the store does not sell
     * under that type.
     */
    public static String getPrice(String sku, String type) {
        String[] product = PRODUCTS.get(sku);
        if (product == null || !product[0].equals(type)) {
            return null;
        }
        return product[1];
    }

    /**
     * Buys a product. Returns the order id, or null when the purchase does not go through.
     */
    public static String purchase(Activity activity, String sku, String type) {
        if (!paid || getPrice(sku, type) == null) {
            return null;
        }
        orderCount++;
        return "order." + orderCount;
    }
}
