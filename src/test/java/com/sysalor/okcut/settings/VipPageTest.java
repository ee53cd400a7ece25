package com.sysalor.okcut.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ProductActivity;
import com.sysalor.okcut.application.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The VIP page as HomeActivity.openProductPage opens it: equities, the store's prices, a purchase the store leaves unpaid. */
public class VipPageTest extends AppTestBase {

    @Test
    public void showsStorePricesAndStaysUnpaidAfterBuying() {
        Intent intent = new Intent(app, ProductActivity.class);
        intent.putExtra("from_action", 0);
        ProductActivity page = launch(ProductActivity.class, intent);
        idle(100);
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_vip_equity)).getAdapter().getItemCount() > 0);
        assertEquals("$14.99", ((TextView) page.findViewById(R.id.tv_left_product_price)).getText().toString());
        assertEquals("$9.99", ((TextView) page.findViewById(R.id.tv_right_product_price)).getText().toString());

        page.findViewById(R.id.cl_center_product).performClick();
        idle(100);
        assertFalse(App.getInstance().isPaid());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_center_product).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_normal_head).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cl_vip_head).getVisibility());

        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }
}
