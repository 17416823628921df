// Replacement of the bank's front machine and its file proxy (stubs/bank), which can't be had here: a small
// working bank in one process, not the bank's code. It keeps accounts, transactions, single payments and
// batches in memory, answers the plug-in's TCP messages and serves files over HTTP, on loopback only.
// Start: HnbBankServer TCP_PORT PROXY_PORT CUSTOMER_NO ACCNO:NAME:BALANCE...
package bank;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class HnbBankServer {
    static final Charset GBK = Charset.forName("GBK");
    /** Record lists longer than this go into a file that the proxy serves. */
    static final int INLINE_RECORDS = 3;
    static final String DETAIL_FIELDS = "rec_no|acno|cur_code|tr_acdt|tr_time|host_serial_no|tr_type|acname|opp_acno|"
            + "opp_cur_code|opp_acname|opp_bank_name|f12|f13|f14|f15|f16|f17|f18|f19|f20|f21|f22|crdr_flag|amt|"
            + "balance|f26|f27|f28|f29|f30|f31|f32|f33|summary|postscript|f36|f37|reserved2|";

    private final String customerNo;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Single payments by req_no: stat and error text. */
    private final Map<String, String[]> singles = new HashMap<>();
    private final List<Batch> batches = new ArrayList<>();
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final HttpServer proxy;
    private int serials;

    public static void main(String[] args) throws IOException {
        HnbBankServer bank = new HnbBankServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
                Arrays.copyOfRange(args, 3, args.length));
        System.out.println("bank: TCP port " + bank.getPort() + ", file proxy port " + bank.getProxyPort()
                + ", customer " + args[2] + ", accounts " + bank.accounts.keySet());
        bank.serve();
    }

    public HnbBankServer(int port, int proxyPort, String customerNo, String... accounts) throws IOException {
        this.customerNo = customerNo;
        for (String account : accounts) {
            String[] fields = account.split(":");
            this.accounts.put(fields[0], new Account(fields[0], fields[1], new BigDecimal(fields[2])));
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), proxyPort), 0);
        proxy.createContext("/", this::proxy);
        proxy.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getProxyPort() {
        return proxy.getAddress().getPort();
    }

    /** Serves in a background thread. */
    public void start() {
        Thread thread = new Thread(this::serve, "bank");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException {
        server.close();
        proxy.stop(0);
    }

    /** One message a connection: 10 digits of GBK byte length, "00", the XML; the answer in the same frame. */
    void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] length = new byte[10];
                in.readFully(length);
                byte[] message = new byte[Integer.parseInt(new String(length, GBK).trim())];
                in.readFully(message);
                String answer = "00" + answer(new String(message, GBK).substring(2));
                socket.getOutputStream().write((String.format("%010d", answer.getBytes(GBK).length) + answer).getBytes(GBK));
            } catch (Exception e) {
                if (!server.isClosed()) {
                    System.err.println("bank: " + e);
                }
            }
        }
    }

    synchronized String answer(String xml) throws Exception {
        Element request = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        Element head = request.getChild("head");
        Element body = request.getChild("body");
        Element answer = new Element("ap");
        Element answerHead = add(answer, "head", null);
        add(answerHead, "tr_code", head.getChildText("tr_code"));
        add(answerHead, "req_no", head.getChildText("req_no"));
        Element answerBody = new Element("body");
        String fileFlag;
        try {
            String corpNo = body.getChildText("cms_corp_no");
            if (corpNo != null && !corpNo.equals(customerNo)) {
                throw new BankError("E101", "客户号[" + corpNo + "]不存在");
            }
            fileFlag = handle(head, body, answerBody);
            add(answerHead, "succ_flag", "0");
            add(answerHead, "ret_code", "0000");
            add(answerHead, "ret_info", "交易成功");
        } catch (Exception e) {
            fileFlag = "0";
            add(answerHead, "succ_flag", "1");
            add(answerHead, "ret_code", e instanceof BankError ? ((BankError) e).code : "E999");
            add(answerHead, "ret_info", e.getMessage());
        }
        add(answerHead, "file_flag", fileFlag);
        answer.addContent(answerBody);
        return new XMLOutputter().outputString(answer);
    }

    /** Carries out one transaction; returns the file_flag of the answer. */
    private String handle(Element head, Element body, Element answer) throws BankError {
        String trCode = head.getChildTextTrim("tr_code");
        switch (trCode) {
            case "200108": {
                Account account = account(body.getChildTextTrim("acno"));
                add(answer, "acno", account.number);
                add(answer, "cur_code", body.getChildTextTrim("cur_code"));
                add(answer, "balance", account.balance.toPlainString());
                add(answer, "use_balance", account.balance.toPlainString());
                add(answer, "freeze_bal", "0.00");
                return "0";
            }
            case "200110": {
                Account account = account(body.getChildTextTrim("acno"));
                String from = body.getChildTextTrim("start_date");
                String to = body.getChildTextTrim("end_date");
                List<String> records = new ArrayList<>();
                for (String[] transaction : account.transactions) {
                    if (transaction[3].compareTo(from) >= 0 && transaction[3].compareTo(to) <= 0) {
                        String[] record = transaction.clone();
                        record[0] = String.valueOf(records.size() + 1);
                        record[2] = body.getChildTextTrim("cur_code");
                        records.add(record(record));
                    }
                }
                return list(answer, DETAIL_FIELDS, records);
            }
            case "300001": {
                Account payer = account(body.getChildTextTrim("pay_acno"));
                singles.put(head.getChildTextTrim("req_no"), pay(payer, body.getChildTextTrim("rcv_acno"),
                        body.getChildTextTrim("rcv_acname"), body.getChildTextTrim("rcv_bank_name"),
                        "0".equals(body.getChildTextTrim("bank_flag")), new BigDecimal(body.getChildTextTrim("amt")),
                        body.getChildTextTrim("purpose")));
                return "0";
            }
            case "200205": {
                String reqNo = body.getChildTextTrim("req_no");
                String[] result = singles.get(reqNo);
                if (result == null) {
                    throw new BankError("E104", "交易流水[" + reqNo + "]不存在");
                }
                add(answer, "req_no", reqNo);
                add(answer, "stat", result[0]);
                add(answer, "error_info", result[1]);
                return "0";
            }
            case "300006":
            case "300002":
                submit(trCode, body);
                return "0";
            case "200112":
            case "200100": {
                String kind = "200112".equals(trCode) ? "300006" : "300002";
                List<String> records = new ArrayList<>();
                for (Batch batch : batches) {
                    if (batch.kind.equals(kind) && batch.date.compareTo(body.getChildTextTrim("start_date")) >= 0
                            && batch.date.compareTo(body.getChildTextTrim("end_date")) <= 0) {
                        records.add(record(batch.serialNo, batch.batchNo));
                    }
                }
                return list(answer, "serial_no|batch_no|", records);
            }
            case "200202":
            case "200201": {
                boolean salary = "200201".equals(trCode);
                Batch batch = batch(salary ? "300002" : "300006", body);
                List<String> records = new ArrayList<>();
                for (int i = 0; i < batch.rows.size(); i++) {
                    String[] row = batch.rows.get(i);
                    String[] result = batch.results.get(i);
                    records.add(salary
                            ? record(String.valueOf(i + 1)) + record(row) + record(batch.serialNo, batch.batchNo) + record(result)
                            : record(batch.serialNo, batch.batchNo, String.valueOf(i + 1)) + record(row) + record(result));
                }
                return list(answer, salary ? "row_no|" + batch.header + "serial_no|batch_no|stat|error_info|"
                        : "serial_no|batch_no|row_no|" + batch.header + "stat|error_info|", records);
            }
            default:
                throw new BankError("E100", "不支持的交易码[" + trCode + "]");
        }
    }

    /** A batch (300006) or salary (300002) payment: its rows come from the uploaded file, each carried out. */
    private void submit(String kind, Element body) throws BankError {
        Account payer = account(body.getChildTextTrim("pay_acno"));
        String fileName = body.getChildTextTrim("file_name");
        String content = files.get(fileName);
        if (content == null) {
            throw new BankError("E105", "上传文件[" + fileName + "]不存在");
        }
        String[] lines = content.split("\r\n");
        List<String> columns = Arrays.asList(lines[0].split("\\|"));
        boolean salary = "300002".equals(kind);
        int account = column(columns, salary ? "acno" : "rcv_acno");
        int name = column(columns, salary ? "acname" : "rcv_acname");
        int amount = column(columns, "amt");
        int bank = salary ? -1 : column(columns, "rcv_bank_name");
        int bankFlag = salary ? -1 : column(columns, "bank_flag");
        Batch batch = new Batch(kind, body.getChildTextTrim("batch_no"), lines[0]);
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", -1);
            if (fields.length != columns.size() + 1 || !fields[columns.size()].isEmpty()) {
                throw new BankError("E107", "文件第" + i + "行有" + (fields.length - 1) + "个字段，表头有" + columns.size() + "个");
            }
            String[] row = Arrays.copyOf(fields, columns.size());
            row[amount] = new BigDecimal(row[amount]).setScale(2, RoundingMode.HALF_UP).toPlainString();
            total = total.add(new BigDecimal(row[amount]));
            batch.rows.add(row);
        }
        if (batch.rows.size() != Integer.parseInt(body.getChildTextTrim("count"))) {
            throw new BankError("E108", "笔数不符：文件" + batch.rows.size() + "笔，报文" + body.getChildTextTrim("count") + "笔");
        }
        if (total.compareTo(new BigDecimal(body.getChildTextTrim("amt"))) != 0) {
            throw new BankError("E109", "金额不符：文件" + total + "，报文" + body.getChildTextTrim("amt"));
        }
        for (String[] row : batch.rows) {
            batch.results.add(pay(payer, row[account], row[name], salary ? "" : row[bank],
                    salary || "0".equals(row[bankFlag]), new BigDecimal(row[amount]), body.getChildTextTrim("purpose")));
        }
        batches.add(batch);
    }

    /** Moves the money: stat 9, or stat 6 with the reason. */
    private String[] pay(Account payer, String receiver, String receiverName, String receiverBank, boolean thisBank,
                         BigDecimal amount, String purpose) {
        Account to = thisBank ? accounts.get(receiver) : null;
        if (thisBank && to == null) {
            return new String[] {"6", "收款账号[" + receiver + "]在本行不存在"};
        }
        if (payer.balance.compareTo(amount) < 0) {
            return new String[] {"6", "余额不足"};
        }
        payer.post("D", amount, receiver, receiverName, thisBank ? "海南银行" : receiverBank, purpose);
        if (to != null) {
            to.post("C", amount, payer.number, payer.name, "海南银行", purpose);
        }
        return new String[] {"9", ""};
    }

    private Account account(String number) throws BankError {
        Account account = accounts.get(number);
        if (account == null) {
            throw new BankError("E102", "账号[" + number + "]不存在");
        }
        return account;
    }

    private Batch batch(String kind, Element body) throws BankError {
        for (Batch batch : batches) {
            if (batch.kind.equals(kind) && batch.batchNo.equals(body.getChildTextTrim("batch_no"))
                    && batch.serialNo.equals(body.getChildTextTrim("serial_no"))) {
                return batch;
            }
        }
        throw new BankError("E106", "批次[" + body.getChildTextTrim("batch_no") + "]不存在");
    }

    private static int column(List<String> columns, String name) throws BankError {
        int index = columns.indexOf(name);
        if (index < 0) {
            throw new BankError("E107", "文件表头缺少" + name);
        }
        return index;
    }

    /** Field names, then the records; inline in serial_record, or past INLINE_RECORDS in a file. */
    private String list(Element answer, String header, List<String> records) {
        StringBuilder text = new StringBuilder(header);
        records.forEach(text::append);
        add(answer, "record_num", String.valueOf(records.size()));
        add(answer, "field_num", String.valueOf(header.split("\\|").length));
        if (records.size() <= INLINE_RECORDS) {
            add(answer, "serial_record", text.toString());
            return "0";
        }
        String fileName = "list" + (files.size() + 1) + ".txt";
        files.put(fileName, text.toString());
        add(answer, "file_name", fileName);
        return "1";
    }

    private static String record(String... fields) {
        StringBuilder record = new StringBuilder();
        for (String field : fields) {
            record.append(field).append('|');
        }
        return record.toString();
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name).setText(text);
        parent.addContent(child);
        return child;
    }

    /** The file proxy: uploadFile stores a named file, fetchFile and downloadFile return one. */
    private void proxy(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String fileName = URLDecoder.decode(query == null ? "" : query.replaceFirst("^fileName=", ""), "UTF-8");
        byte[] out;
        int status = 200;
        if ("uploadFile".equals(target)) {
            files.put(fileName, new String(ByteStreams.toByteArray(exchange.getRequestBody()), GBK));
            out = new byte[0];
        } else if (("fetchFile".equals(target) || "downloadFile".equals(target)) && files.containsKey(fileName)) {
            out = files.get(fileName).getBytes(GBK);
        } else {
            status = 404;
            out = ("no file " + fileName).getBytes(GBK);
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private class Account {
        final String number;
        final String name;
        BigDecimal balance;
        /** Each in the 39 fields of a detail record. */
        final List<String[]> transactions = new ArrayList<>();

        Account(String number, String name, BigDecimal balance) {
            this.number = number;
            this.name = name;
            this.balance = balance;
        }

        void post(String crdrFlag, BigDecimal amount, String oppAccount, String oppName, String oppBank, String purpose) {
            balance = "D".equals(crdrFlag) ? balance.subtract(amount) : balance.add(amount);
            Date now = new Date();
            String serial = String.format("HS%08d", ++serials);
            String[] record = new String[39];
            Arrays.fill(record, "");
            record[1] = number;
            record[3] = new SimpleDateFormat("yyyyMMdd").format(now);
            record[4] = new SimpleDateFormat("HHmmss").format(now);
            record[5] = serial;
            record[7] = name;
            record[8] = oppAccount;
            record[10] = oppName;
            record[11] = oppBank;
            record[23] = crdrFlag;
            record[24] = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
            record[25] = balance.setScale(2, RoundingMode.HALF_UP).toPlainString();
            record[34] = "转账";
            record[35] = purpose == null ? "" : purpose;
            record[38] = serial;
            transactions.add(record);
        }
    }

    private class Batch {
        final String kind;
        final String serialNo = String.format("SN%06d", batches.size() + 1);
        final String batchNo;
        final String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        final String header;
        final List<String[]> rows = new ArrayList<>();
        final List<String[]> results = new ArrayList<>();

        Batch(String kind, String batchNo, String header) {
            this.kind = kind;
            this.batchNo = batchNo;
            this.header = header;
        }
    }

    private static class BankError extends Exception {
        final String code;

        BankError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
