/*
 * Shows the user's cars from the shared CarLogic singleton: the list is requested on create and
 * shown through MyCarAdapter. The add button opens AddCarActivity with type 1. A long-press offers
 * edit, which opens AddCarActivity with type 2 and the CarBean, or delete, which asks for
 * confirmation and then sends the request. CarLogic replies 277, 280 and 281 all end in initData
 * with carLogic.getCarBeans(), unless a failure branch shows an error instead. Leaving the screen
 * clears CarLogic's data.
 */
package com.renvenix.goloz.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.CarBean;
import com.renvenix.goloz.logic.mine.CarLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.view.LongClickDialog;
import com.renvenix.goloz.view.NormalDialog1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型管理
 *
 */
public class MyCarActivity extends BaseActivity {

    private ListView listView;
    private NormalDialog1 normalDialog1;
    /**
     * Recreated on each long-press, so it always refers to the row just pressed.
     */
    private LongClickDialog clickDialog;

    private CarLogic carLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @SuppressLint("ResourceAsColor")
	private void initViews() {
        carLogic = Singlton.getInstance(CarLogic.class);
        // Registers for CarLogic messages 277 (list load), 280 (delete reply) and 281 (list
        // refresh).
        addListener(carLogic, 277, 281, 280);
        // The third argument sets the title's right button, which rightClick handles as add.
        initView(R.string.mine_car, R.layout.listview_layout, R.string.add);

        listView = (ListView) findViewById(R.id.address_list);
        listView.setDividerHeight((int) resources.getDimension(R.dimen.dp_1));

        // Shows the loading view until reply 277 fills the list or shows a failure view.
        showLoadView(true, R.string.loading);
        carLogic.getMyCar();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                                           View view, int index, long long1) {

                // The CarBean is read from the adapter at the pressed position and captured for
                // the dialog callbacks.
                final CarBean carBean = (CarBean) adapterView.getAdapter().getItem(index);
                if (carBean != null) {
                    clickDialog = new LongClickDialog(context, R.string.edit, R.string.delete);
                    clickDialog.setTopTextColor(0, R.color.black);
                    clickDialog.setTopTextColor(1, R.color.black);
                    clickDialog.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Ids 0 and 1 are the dialog's options in the order given to its
                            // constructor: edit, then delete.
                            switch (v.getId()) {
                                case 0:// 修改
                                    clickDialog.dismiss();
                                    Intent intent = new Intent(context,
                                            AddCarActivity.class);
                                    intent.putExtra("car_bean", carBean);
                                    // Type 2 tells AddCarActivity to edit the passed car_bean;
                                    // rightClick uses type 1 for a new car.
                                    intent.putExtra("type", 2);
                                    startActivity(intent);
                                    break;
                                case 1:// 删除
                                    clickDialog.dismiss();
                                    normalDialog1 = new NormalDialog1(context);
                                    normalDialog1.setContentString(R.string.wifi_delete_confirm);
                                    normalDialog1.setConfirmString(R.string.confirm);
                                    normalDialog1.setOkTextColor(R.color.txt_red_color);
                                    normalDialog1.setClickItemListen(new NormalDialog1.OnClickItemListen() {
                                        @Override
                                        public void rightClick() {
                                            normalDialog1.dismiss();
                                            Map<String, String> params = new HashMap<String, String>();
                                            // The car's id is sent as pid; the result comes back
                                            // as message 280.
                                            params.put("pid", carBean.getId());
                                            carLogic.deleteCarPlate(params);
                                            startLoadDialog(R.string.deleting);
                                        }
                                        @Override
                                        public void leftClick() {
                                            normalDialog1.dismiss();
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                }
                // Returns false, so the long-press is not consumed.
                return false;
            }
        });
    }

    private MyCarAdapter carAdapter;

    /**
     * The adapter is created and attached once and later calls only replace its data. A null or
     * empty list, for example after deleting the last car, shows the no-data view instead.
     */
    private void initData(List<CarBean> carBeans) {
        if (carBeans != null && !carBeans.isEmpty()) {
            if (carAdapter == null) {
                carAdapter = new MyCarAdapter();
                listView.setAdapter(carAdapter);
            }
            carAdapter.setData(carBeans);
        } else {
            showLoadFailView1(getString(R.string.car_no_data));
        }
    }

    @Override
    protected void rightClick(int leftOrRight) {
        super.rightClick(leftOrRight);
        Intent intent = new Intent(context, AddCarActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onMessageReceive(Object caller, int messageId, Object... message) {
        super.onMessageReceive(caller, messageId, message);
        if (caller instanceof CarLogic) {
            switch (messageId) {
                case 277://获取我的车辆
                    // On failure the server text is shown with a refresh prompt; tapping it runs
                    // onErrorClick, which sends the request again.
                    int code1 = Integer.parseInt(message[0].toString());
                    String msg1 = (String) message[1];
                    if (code1 == 0) {
                        initData(carLogic.getCarBeans());
                    } else {
                        showLoadFailView1(msg1, resources.getString(R.string.click_refresh));// 获取失败
                    }
                    break;

                case 280:
                    // Delete reply: on success the list is redrawn from CarLogic, and on failure
                    // the server message in message[1] is toasted.
                    int code3 = Integer.parseInt(message[0].toString());
                    if (code3 == 0) {
                        initData(carLogic.getCarBeans());
                    } else {
                        String msg3 = (String) message[1];
                        showToast(msg3);
                    }
                    break;

                case 281:
                    // Refreshes without checking a code.
                    initData(carLogic.getCarBeans());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        showLoadView(true, R.string.loading);
        carLogic.getMyCar();
    }

    /**
     * Keeps the list reference it is given and redraws through notifyDataSetChanged.
     */
    class MyCarAdapter extends BaseAdapter {
        List<CarBean> carBeans;

        public void setData(List<CarBean> carBeans) {
            this.carBeans = carBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until setData has been called.
            return carBeans == null ? 0 : carBeans.size();
        }

        @Override
        public Object getItem(int index) {
            return carBeans.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when no view is recycled; reused rows get their ViewHolder back
            // from the view tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.single_textview_item, null);
                viewHolder.single_txt = (TextView) convertView.findViewById(R.id.single_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The selector background is set again on every bind, recycled rows included.
            convertView.setBackground(resources.getDrawable(R.drawable.common_selector));
            CarBean carBean = carBeans.get(position);
            viewHolder.single_txt.setText(carBean.getName());
            return convertView;
        }
    }

    class ViewHolder {
        TextView single_txt;
    }
    @Override
    public void finish() {
        super.finish();
        // CarLogic is a shared singleton, so its car data is cleared when this screen finishes.
        carLogic.clearData();
    }
}
