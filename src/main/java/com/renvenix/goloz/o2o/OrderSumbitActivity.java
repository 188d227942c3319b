/*
 * Confirmation screen for one goods item passed in the intent: it shows the item, lets the user
 * apply part of a red-packet balance, and submits the order. onCreate subscribes to two logic
 * singletons, reads the goods, builds the views and then asks for the balance, whose reply reaches
 * onMessageReceive and feeds setCanUsedRed to enable or lock the amount field. Every edit of that
 * field is clamped by a text watcher against the goods limit, the unit price and the balance, and
 * each pass recomputes the amount due in needPaySum. Submitting builds a one-item cart with an
 * optional hongbao value, checks it in verifySum and sends it through OrderLogic; a success reply
 * opens the payment screen with the merged order and closes this one.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.entity.OrderBean;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSumbitActivity extends BaseActivity {

    private Goods goods;

    private Button submitBtn;

    private OrderLogic logic;

    /**
     * Red-packet amount sent with the order; it is only reassigned when the amount field is
     * non-empty at submit time, so otherwise it keeps its earlier value, starting at 0.
     */
    private float hongbaoPay;

    private RedLogic redLogic;

    private EditText red_packet_use_edit;

    private TextView use_red_txt;

    private TextView confim_money;

    /**
     * Red-packet balance from the RedLogic reply; it stays 0 until that reply arrives, which keeps
     * the amount field locked.
     */
    private float myAccount;

    private CheckBox cb_use_red;

    private float unitPrice;

    /**
     * Per-goods cap on red-packet use: 0 means red packets are not usable, -1 means the cap is the
     * unit price, and any other value is the cap itself.
     */
    private float hongbao_limit;

    private float needPaySum;

    int intgoodsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logic = Singlton.getInstance(OrderLogic.class);
        // The numbers given here match the event IDs handled in onMessageReceive: 4 for the order
        // submission result and 1 for the red-packet balance.
        addListener(logic, 4);
        redLogic = Singlton.getInstance(RedLogic.class);
        addListener(redLogic, 1);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("goods")) {
                goods = (Goods) intent
                        .getSerializableExtra("goods");
            }
        }

        // Without goods there is nothing to show, so the screen closes before initUI binds any
        // view.
        if (goods == null) {
            showToast(R.string.order_get_goods_fail);

            GoloActivityManager.create().finishActivity(this);

        } else {
            initUI();
            // Requested only after initUI, because the reply calls setCanUsedRed, which touches
            // views bound there.
            redLogic.getRedCount();
        }

    }

    /**
     * 刷新页面
     */
    private void initUI() {
        initView(R.string.order_confim, R.layout.o2o_order_sumbit_layout);

        TextView deviceSerTvw = (TextView) findViewById(R.id.serial_num);
        TextView validDateTvw = (TextView) findViewById(R.id.tv_package_time);
        TextView marketPriceTvw = (TextView) findViewById(R.id.tv_package_price);
        TextView oldPriceTvw = (TextView) findViewById(R.id.tv_package_old_price);
        TextView packageName = (TextView) findViewById(R.id.tv_package_name);
        confim_money = (TextView) findViewById(R.id.confim_money);
        red_packet_use_edit = (EditText) findViewById(R.id.red_packet_use_edit);
        use_red_txt = (TextView) findViewById(R.id.use_red_txt);
        cb_use_red = (CheckBox) findViewById(R.id.cb_use_red);
        // When checked with an empty or non-positive amount, the field is prefilled with the
        // smaller of the balance and the cap; the cap is unitPrice when the limit is -1. Example:
        // balance 30 and limit 20 give 20. Unchecking resets the field to zero.
        cb_use_red.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                if (isChecked) {

                    if (Utils.isEmpty(red_packet_use_edit.getText().toString())
                            || !(Float.parseFloat(red_packet_use_edit.getText()
                                    .toString()) > 0)) {
                        float canPay;
                        if (hongbao_limit == -1) {
                            canPay = unitPrice;
                        } else {
                            canPay = hongbao_limit;
                        }

                        if (myAccount > canPay) {
                            red_packet_use_edit.setText(StringUtils.num2Format
                                    .format(canPay));
                        } else {
                            red_packet_use_edit.setText(StringUtils.num2Format
                                    .format(myAccount));
                        }

                        // Moves the cursor to the end of the prefilled text so further typing
                        // appends.
                        red_packet_use_edit.setSelection(red_packet_use_edit
                                .getText().toString().length());
                    }

                } else {
                    red_packet_use_edit.setText(StringUtils.num2Format
                            .format((long) 0));
                }
            }

        });

        deviceSerTvw.setText(String.format(
                resources.getString(R.string.order_recharge_serial),
                goods.getDeviceSer()));
        marketPriceTvw.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
        oldPriceTvw.setText(StringUtils.getFormatPriceMoney(goods
                .getMarket_price()));
        // Draws the market price struck through, next to the selling price.
        oldPriceTvw.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中线
        validDateTvw.setText(String.format(
                resources.getString(R.string.net_flow_package_time),
                goods.getTerm()));
        // 流量套餐名称
        packageName.setText(String.format(
                resources.getString(R.string.net_flow_recharge),
                goods.getName()));

        confim_money.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));

        submitBtn = (Button) this.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        // An empty price is read as "0", so every later comparison and subtraction works against
        // zero.
        unitPrice = Float
                .valueOf(Utils.isEmpty(goods.getPrice()) ? "0" : goods.getPrice());
        hongbao_limit = Float.valueOf(goods.getHongbaoLimit());
        // Called first with a balance of 0, so the checkbox and field stay locked until the
        // RedLogic reply supplies the real balance.
        setCanUsedRed(0, hongbao_limit);

        // 增值服务提交时不需要填写收货人信息
        findViewById(R.id.contact_info_layout).setVisibility(View.GONE);

        red_packet_use_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Keeps at most two decimals, e.g. "1.234" becomes "1.23". Each setText here runs
                // the watcher again on the new text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        red_packet_use_edit.setText(s);
                        red_packet_use_edit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    red_packet_use_edit.setText(s);
                    red_packet_use_edit.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "05" collapses to "0"; the
                // early return skips the rest of this pass.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        red_packet_use_edit.setText(s.subSequence(0, 1));
                        red_packet_use_edit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checkbox follows the sign of the amount. The value is then clamped in turn
                // to the limit (or to unitPrice when the limit is 0 or -1), to the balance and to
                // the price. Each clamp calls setText, which runs this watcher again. Example:
                // limit 20, price 50, balance 10, typed 25: the first pass sets 20 with the
                // over-limit toast, and the nested pass then cuts it to "10.0" with the balance
                // toast.
                String editable = red_packet_use_edit.getText().toString();
                if (Utils.isEmpty(editable) || editable.trim().length() <= 0) {
                    cb_use_red.setChecked(false);

                    needPaySum();
                    return;
                }
                float hbPay = Float.valueOf(red_packet_use_edit.getText()
                        .toString());
                if (hbPay > 0) {
                    // Checking while the amount is positive fires the checkbox listener, but it
                    // only prefills an empty or non-positive field, so it does not overwrite the
                    // entered value.
                    cb_use_red.setChecked(true);
                } else {
                    cb_use_red.setChecked(false);
                }
                if (hongbao_limit != 0 && hongbao_limit != -1) {
                    if (hbPay > hongbao_limit) {
                        red_packet_use_edit.setText(StringUtils.num2Format
                                .format(hongbao_limit));
                        red_packet_use_edit.setSelection(red_packet_use_edit
                                .getEditableText().length());

                        showToast(R.string.hongbao_use_over_limit);
                        needPaySum();
                        return;
                    }
                } else {
                    if (hbPay > unitPrice) {
                        red_packet_use_edit.setText(StringUtils.num2Format
                                .format(unitPrice));
                        red_packet_use_edit.setSelection(red_packet_use_edit
                                .getEditableText().length());

                        showToast(R.string.hongbao_use_over_goods_price);

                        needPaySum();
                        return;
                    }
                }
                if (hbPay > myAccount) {
                    red_packet_use_edit.setText(String.valueOf(myAccount));
                    red_packet_use_edit.setSelection(red_packet_use_edit.getEditableText().length());

                    showToast(R.string.sum_over_hongbao);
                } else if (unitPrice < hbPay) {
                    red_packet_use_edit.setText(StringUtils.num2Format
                            .format(unitPrice));
                    red_packet_use_edit.setSelection(red_packet_use_edit
                            .getEditableText().length());

                    showToast(R.string.hongbao_over_sum);
                }
                needPaySum();
            }
        });
    }

    /**
     * 换算可用的红包余额，更新红包可用提示
     * @param myRed
     * @param limit 红包可用限制
     */
    private void setCanUsedRed(float myRed, float limit) {
        // The label shows the balance together with the effective cap: the unit price when the
        // limit is -1, otherwise the limit.
        if (limit == 0) {
            use_red_txt
                    .setText(resources.getString(R.string.order_submit_red_not_surport));
        } else if (limit == -1) {
            use_red_txt.setText(String.format(
                    resources.getString(R.string.order_submit_red_canuse),
                    StringUtils.getFormatPriceMoney(String.valueOf(myRed)),
                    StringUtils.getFormatPriceMoney(String.valueOf(unitPrice))));
        } else {
            use_red_txt.setText(String.format(
                    resources.getString(R.string.order_submit_red_canuse),
                    StringUtils.getFormatPriceMoney(String.valueOf(myRed)),
                    StringUtils.getFormatPriceMoney(String.valueOf(limit))));
        }

        // A non-positive balance or a limit of 0 locks the checkbox and field and forces the
        // amount to zero. Otherwise setChecked(true) fires the checkbox listener, which prefills
        // the field. Example: balance 30, limit -1, price 12 prefills 12.
        if (myRed <= 0 || limit == 0) {

            cb_use_red.setClickable(false);
            cb_use_red.setButtonDrawable(resources
                    .getDrawable(R.drawable.radio_uncheck));
            red_packet_use_edit.setEnabled(false);
            red_packet_use_edit.setText(StringUtils.num2Format
                    .format((long) 0));
        } else {
            cb_use_red.setClickable(true);
            cb_use_red.setChecked(true);
            red_packet_use_edit.setEnabled(true);
            cb_use_red.setButtonDrawable(resources
                    .getDrawable(R.drawable.checkbox_selector));
        }
    }

    /**
     * 计算商品总价
     */
    private float needPaySum() {
        // The amount due is the unit price minus the field value, with an empty field counted as
        // 0. Example: 50 - 20 shows 30. The result is also kept in the needPaySum field.
        String redPackUsed = red_packet_use_edit.getText().toString();
        if (StringUtils.isEmpty(redPackUsed)) {
            redPackUsed = "0";
        }
        float usePackEdtFloat = Float.valueOf(redPackUsed);
        needPaySum = unitPrice - usePackEdtFloat;
        confim_money.setText(StringUtils.getFormatPriceMoney(String
                .valueOf(needPaySum)));
        return needPaySum;
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);

        // For OrderLogic, args[0] is the status text and, on "succ", args[1] is the created
        // OrderBean.
        if (sender instanceof OrderLogic) {

            if (args != null && args.length > 0) {
                String res = String.valueOf(args[0]);
                switch (eventID) {
                case 4:
                    if ("succ".equals(res)) {

                        OrderBean result = (OrderBean) args[1];
                        if (result != null) {

                            // Values the screen already holds (type, contact, address, count,
                            // serial, term) are copied onto the returned goods so the payment
                            // screen has them. When no goods come back, the local goods object is
                            // attached instead.
                            Goods goods = result.getGoods();
                            if (goods != null) {
                                goods.setGoodsType(this.goods.getGoodsType());
                                goods.setContactName(this.goods.getContactName());
                                goods.setContact_phone(this.goods
                                        .getContact_phone());
                                goods.setAddress(this.goods.getAddress());
                                goods.setGoodsCount(this.goods.getGoodsCount());
                                goods.setDeviceSer(this.goods.getDeviceSer());
                                goods.setTerm(this.goods.getTerm());

                                result.setGoods(goods);

                            } else {
                                result.setGoods(this.goods);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("order_bean",
                                    result);
                            // The payment screen is opened first and this one closed afterwards,
                            // so going back does not return to the confirmation.
                            showActivity(this, OrderPayActivity.class, bundle);

                            GoloActivityManager.create().finishActivity(this);
                        }

                    } else {
                        showToast(R.string.order_sub_fail);
                    }
                    break;
                default:
                    break;
                }
            }

        } else if (sender instanceof RedLogic) {

            switch (eventID) {

            case 1:

                // A null entity leaves myAccount unchanged, but setCanUsedRed still runs so the
                // label and lock state are refreshed.
                RedEntity redEntity = (RedEntity) args[0];
                if (redEntity != null) {
                    myAccount = Float.parseFloat(redEntity.getAmount());
                }
                setCanUsedRed(myAccount, hongbao_limit);

                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Only the submit button is handled here; other clicks go to the base class only.
        case R.id.submit_btn:
            submitOrder();
            break;

        default:
            break;
        }
    }

    /**
     * @param hongbao
     * @param price
     * @return 是否可以提交订单
     */
    private boolean verifySum(float hongbao, float price) {

        boolean flag = true;
        // The loading view is shown before the checks and dismissed here only when they fail; on
        // success it stays up while the order request runs. When the balance is 0 or less, the
        // check is skipped and the result is true.
        showLoadView(true, R.string.loading);
        if (myAccount > 0) {
            if (hongbao > myAccount || hongbao > price) {
                dismissDialog();
                showToast(R.string.sum_over);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {

        HashMap<String, String> params = new HashMap<String, String>();

        JSONArray jsonArray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            // The cart always holds exactly this one item, with count fixed at 1.
            jobj.put("id", goods.getId());
            jobj.put("seller_id", goods.getPub_id());
            jobj.put("count", 1);

            jsonArray.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 处理红包的数据
        if (!Utils.isEmpty(red_packet_use_edit.getText().toString())) {
            hongbaoPay = Float.valueOf(red_packet_use_edit.getText().toString());

            if (!verifySum(hongbaoPay, unitPrice)) {
                return;
            }
        }

        // The hongbao parameter is sent only for a positive amount, and serial_no only when the
        // goods has a serial.
        if (hongbaoPay > 0) {
            params.put("hongbao", hongbaoPay + "");
        }

        params.put("cart", jsonArray.toString());

        if (!StringUtils.isEmpty(goods.getDeviceSer())) {
            params.put("serial_no", goods.getDeviceSer());
        }

        // The outcome comes back through onMessageReceive as event 4.
        logic.submitOrder(params);
    }
}
