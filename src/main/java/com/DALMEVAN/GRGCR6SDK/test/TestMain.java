/*
 * Builds a Swing window for trying device operations by hand: the buttons added to the frame each
 * lead to one GRGCR6SDKUtil operation whose response JSON is shown, reformatted with four-space
 * indents, in a read-only text area. Most handlers make the call directly on the event dispatch
 * thread, so the window stops repainting and responding until it returns. button100 instead starts
 * a SwingWorker, whose background thread makes a cash-in call and hands each string its callback
 * receives, then the final response, to the text area through invokeLater.
 */
package com.DALMEVAN.GRGCR6SDK.test;

import com.DALMEVAN.GRGCR6SDK.GRGCR6SDKUtil.GRGCR6SDKUtil;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInCancelResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInEndResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInRollBackResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.CashInStartResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ClearBoxResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ClearNotesResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.DispenseResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetBalanceResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetCashBoxDataResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.GetDevStatusResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.OpenDeviceResponse;
import com.DALMEVAN.GRGCR6SDK.protocol.response.ResetDeviceResponse;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestMain {
    private static final Logger log = LoggerFactory.getLogger(TestMain.class);
    public static void main(String[] args) {
        JFrame frame = new JFrame("GRG TestTool");
        frame.setLayout(new FlowLayout());

        JLabel label = new JLabel("Input：");
        JTextField textField = new JTextField(25);
        JTextArea textArea = new JTextArea(12, 30);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textArea);

        JButton button = new JButton("OpenDevice");
        JButton button1 = new JButton("GetDevStatus");
        JButton button2 = new JButton("GetBalance");
        JButton button3 = new JButton("getCashBoxData");
        JButton button4 = new JButton("CashInStart");
        JButton button5 = new JButton("CashIn");
        JButton button6 = new JButton("CashInEnd");
        JButton button7 = new JButton("CashInCancel");
        JButton button8 = new JButton("ResetDevice");
        JButton button9 = new JButton("CashInRollback");
        JButton button10 = new JButton("ClearNotes");
        JButton button11 = new JButton("Dispense");
        JButton button12 = new JButton("ClearBox");
        JButton button13 = new JButton("SetCount");
        JButton button100 = new JButton("CashIn");
        JButton button200 = new JButton("Button 200");
        // button 事件监听器--打开设备
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing first has no visible effect here: the handler holds the event dispatch
                // thread through the blocking call, so the area is repainted only after the
                // response text replaces the empty one.
                textArea.setText("");
                OpenDeviceResponse result = GRGCR6SDKUtil.openDevice(60000);
                // 解析 JSON 字符串
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                // toString(4) indents each nesting level by four spaces, so a field two objects
                // deep starts eight spaces in.
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
                System.out.println("Result：" + result.toString());
            }
        });
        // button1 事件监听器--获取设备状态
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                // Same blocking pattern as OpenDevice: the window is unresponsive until the status
                // call returns.
                GetDevStatusResponse result = GRGCR6SDKUtil.getDevStatus(60000);
                // 解析 JSON 字符串
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button2 事件监听器--获取余额
        button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                GetBalanceResponse result = GRGCR6SDKUtil.getBalance(60000);
                // 解析 JSON 字符串
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button3 事件监听器--获取钞箱数据
        button3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                GetCashBoxDataResponse result = GRGCR6SDKUtil.getCashBoxData(60000);
                // 解析 JSON 字符串
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button4 事件监听器--开始存钞
        button4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                CashInStartResponse result = GRGCR6SDKUtil.cashInStart(60000);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button5 事件监听器--存钞
        button5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                // This variant runs on the event dispatch thread and its callback only prints to
                // standard output; button100's worker makes the same kind of call in the
                // background and shows the callback text.
                CashInResponse result = GRGCR6SDKUtil.cashIn(159, s -> {
                    System.out.println("CashIn: " + s);
                });
                System.out.println("result: " + result);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button6 事件监听器--结束存钞
        button6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                CashInEndResponse result = GRGCR6SDKUtil.cashInEnd(60000);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button7 事件监听器--取消存钞
        button7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                CashInCancelResponse result = GRGCR6SDKUtil.cashInCancel(60000);
                // Shown without parsing, so a response that is not a JSON object is displayed as
                // is instead of throwing.
                textArea.setText(result.getJsonData().toString());
            }
        });
        // button8 事件监听器--复位设备
        button8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                ResetDeviceResponse result = GRGCR6SDKUtil.resetDevice(60000);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button9 事件监听器--回退
        button9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                CashInRollBackResponse result = GRGCR6SDKUtil.cashInRollBack(60000);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button10 事件监听器--清理循环箱
        button10.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                ClearNotesResponse result = GRGCR6SDKUtil.clearNotes(60000);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button11 事件监听器--出钞
        button11.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The field is read as whole yuan and multiplied by 100 for the call, e.g. 50
                // becomes 5000; empty or non-numeric text makes parseInt throw
                // NumberFormatException so dispense is not called, and values above 21474836
                // overflow int when multiplied.
                String number = textField.getText();
                int amount = Integer.parseInt(number);  // 单位元
                // Unlike the other handlers the area is not cleared first, so if anything here
                // throws, the previous output stays shown.
                DispenseResponse result = GRGCR6SDKUtil.dispense(60000, amount*100);
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });
        // button12 事件监听器--清钞
        button12.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                ClearBoxResponse result = GRGCR6SDKUtil.clearBox(60000);
                String formattedJson = "";
                // A return value of 0 is treated as success and its JSON shown; any other value
                // replaces the response with a fixed hint about the output position.
                if (result.getRetValue().intValue() == 0) {
                    JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                    formattedJson = jsonObject.toString(4);
                } else {
                    formattedJson = "OutPosition may not be empty,please check it.";
                }
                textArea.setText(formattedJson);
            }
        });

        // button13 事件监听器--设置循环箱钞箱面额
        button13.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setText("");
                ClearNotesResponse result = GRGCR6SDKUtil.setCashUnit("00008");
                JSONObject jsonObject = new JSONObject(result.getJsonData().toString());
                String formattedJson = jsonObject.toString(4);
                textArea.setText(formattedJson);
            }
        });

        // FlowLayout places components left to right in the order added, wrapping to a new row as
        // the frame's width runs out, so this order is the on-screen order.
        frame.add(label);
        frame.add(textField);
        frame.add(button);
        frame.add(button1);
        frame.add(button2);
        frame.add(button3);
        frame.add(button6);
        frame.add(button7);
        frame.add(button8);
        frame.add(button9);
        frame.add(button11);
        frame.add(button12);
        frame.add(button100);


        // The window is centred: on a 1920 by 1080 screen, x = (1920 - 400) / 2 = 760 and y =
        // (1080 - 400) / 2 = 340.
        Dimension size = new Dimension(400, 400);
        frame.setSize(size);
        // Closing the window ends the whole JVM, including any worker still running.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(scrollPane);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screenSize.width - size.width) / 2;
        int y = (screenSize.height - size.height) / 2;
        frame.setLocation(x, y);
        frame.setVisible(true);

        // Button 100 事件监听器--存款交易
        button100.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A SwingWorker runs only once, so each click builds a new one; clicks while one
                // is still running start another cash-in call alongside it.
                new Button1Worker(textArea).execute();
            }
        });

        // Button 200 事件监听器
        button200.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same one-shot pattern; each click starts a separate ten-step worker.
                new Button2Worker().execute();
            }
        });
    }

    /**
     * Runs a cash-in call off the event dispatch thread so the window keeps repainting while the
     * device works, with every text change routed back through updateTextArea.
     */
    private static class Button1Worker extends SwingWorker<Void, Void> {
        private JTextArea textArea;
        public Button1Worker(JTextArea textArea) {
            this.textArea = textArea;
        }
        @Override
        protected Void doInBackground() throws Exception {
            // doInBackground runs on a worker thread, so even the initial clear goes through
            // invokeLater rather than touching the area directly.
            updateTextArea("");
            // Each string the callback receives replaces the area's whole text, so only the latest
            // message stays visible until a later update replaces it.
            CashInResponse result = GRGCR6SDKUtil.cashIn(120000, s -> {
                log.info("CashIn666666666");
                System.out.println("CashIn7: " + s.toString());
                log.info("CashIn7: " + s.toString());
                updateTextArea(s.toString());
                log.info("CashIn888888");
            });
            // A null result throws here and a null getJsonData() throws on the updateTextArea line
            // below; either exception ends doInBackground and reaches done through get().
            System.out.println("result7: " + result.getJsonData());
            log.info("result7: " + result.getJsonData());
            updateTextArea(result.getJsonData().toString());
            return null;
        }

        /**
         * Queues the change on the event dispatch thread; updates queued from one thread are
         * applied in the order queued, so the last one queued is what stays shown.
         */
        private void updateTextArea(String result) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    textArea.setText(result);
                }
            });
        }

        /**
         * done runs on the event dispatch thread, so it may set the area directly; get() rethrows
         * any failure from doInBackground wrapped in an ExecutionException, which the catch shows
         * in the area.
         */
        @Override
        protected void done() {
            // 按钮 1 的任务完成处理
            try {
                get();
                System.out.println("Button 1 Task Complete");
            } catch (Exception e) {
                log.error("CashIn failed", e);
                textArea.setText(e.toString());
            }
        }
    }

    /**
     * Prints ten numbered lines half a second apart, about five seconds in all, on a worker thread
     * so the window stays responsive.
     */
    private static class Button2Worker extends SwingWorker<Void, Void> {
        @Override
        protected Void doInBackground() throws Exception {
            // 模拟耗时操作
            for (int i = 0; i < 10; i++) {
                System.out.println("Button 2 Task: " + i);
                Thread.sleep(500);  // 模拟耗时操作
            }
            return null;
        }

        /**
         * Runs on the event dispatch thread after the loop finishes.
         */
        @Override
        protected void done() {
            // 按钮 2 的任务完成处理
            System.out.println("Button 2 Task Complete");
        }
    }
}
