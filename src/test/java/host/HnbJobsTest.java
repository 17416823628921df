/*
 * Runs each job of HnbExample end to end against an HnbBankServer that is started on free loopback
 * ports before every test and closed after it. Every test therefore begins with account 6001 at
 * 1000.00 and 6002 at 500.00, under customer C001. Payments go through HnbExample.pay, so routing,
 * batching and the query after each payment are all exercised. The tests then check states, bank
 * messages and the balances the server reports. Two tests bypass the start: paymentRouting calls
 * the pretreatment directly, and urgentBatchRowIsSentAsOne calls the batch class and reads back
 * the uploaded file.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bank.HnbBankServer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.hnb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hnb.dc.HnbMetaDataImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.single.SinglePayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.proxy.QueryPayFileDownLoad;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job, through the start's joining of the plug-in, against the bank replacement. */
class HnbJobsTest {
    private HnbBankServer bank;
    private HnbExample example;

    @BeforeEach
    void start() throws Exception {
        // Ports 0 let the system pick free ports, which are read back through getPort and
        // getProxyPort below.
        bank = new HnbBankServer(0, 0, "C001", "6001:Alice:1000.00", "6002:Bob:500.00");
        bank.start();
        Properties settings = new Properties();
        settings.setProperty("port", String.valueOf(bank.getPort()));
        settings.setProperty("frontProxy_Port", String.valueOf(bank.getProxyPort()));
        // The server refuses any cms_corp_no other than its own customer number, so CORP_NO must
        // match the C001 given above.
        settings.setProperty("CORP_NO", "C001");
        example = new HnbExample(settings);
    }

    @AfterEach
    void stop() throws Exception {
        bank.close();
    }

    private List<PaymentInfo> pay(String type, String... items) throws Exception {
        // Every payment in these tests comes from 6001, with explanation rent and use salary.
        return example.pay(type, "6001", Arrays.asList(items), "rent", "salary");
    }

    /**
     * Only the first states.length payments are checked, and each failure shows that payment's
     * bank message.
     */
    private static void assertStates(List<PaymentInfo> payments, PaymentState... states) {
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], payments.get(i).getState(), payments.get(i).getBankMsg());
        }
    }

    private String balance(String accNo) throws Exception {
        return example.balance(accNo).getCurrentBalance().toPlainString();
    }

    @Test
    void registration() {
        HnbMetaDataImpl metaData = new HnbMetaDataImpl();
        assertEquals(9, metaData.getBizImplClasses().size());
        List<String> keys = new ArrayList<>();
        for (BankLoginConfig item : example.configItems()) {
            keys.add(item.getKey() + "=" + item.getDefaultValue());
        }
        // The order follows configItems(): front items, then login items, then front-proxy items.
        assertEquals(Arrays.asList("ip=127.0.0.1", "port=7070", "waiting4Data=500", "CORP_NO=", "orgno=",
                "frontProxy_Port=2302", "frontProxyProtocol=HTTP", "frontProxy_timeOut=5"), keys);
        assertEquals(HnbMetaDataImpl.BANK_VERSION_ID, new BankBusinessConfig().getBankVersionID());
        assertEquals(Arrays.asList("accNo", "tr_acdt", "host_serial_no"), new ArrayList<>(metaData.getDetailUniqueRule().keySet()));
        assertEquals("reserved2", metaData.getDetailNoRule().get("default").get("serialNo"));
    }

    @Test
    void todayBalance() throws Exception {
        assertEquals("1000.00", balance("6001"));
        assertEquals("500.00", example.balance("6002").getAvailableBalance().toPlainString());
    }

    @Test
    void detailsInlineAndFromFile() throws Exception {
        // A single item of sub type pay goes to the single class, and 1000.00 - 10.00 leaves
        // 990.00 on 6001.
        pay("pay", "6002:Bob:10.00");
        LocalDate today = LocalDate.now();
        List<DetailInfo> one = example.detail("6001", today, today);
        assertEquals(1, one.size());
        assertEquals(new BigDecimal("990.00"), one.get(0).getBalance());
        // 990.00 - 20.00 = 970.00, and the two records still come inline, since the server inlines
        // up to three.
        pay("pay", "6002:Bob:20.00");
        List<DetailInfo> inline = example.detail("6001", today, today);
        assertEquals(2, inline.size());
        assertEquals(new BigDecimal("10.00"), inline.get(0).getDebitAmount());
        assertEquals(new BigDecimal("970.00"), inline.get(1).getBalance());
        assertEquals("Bob", inline.get(1).getOppAccName());
        // On 6002 the second record is the 20.00 credit, because the first is the earlier 10.00.
        List<DetailInfo> received = example.detail("6002", today, today);
        assertEquals(new BigDecimal("20.00"), received.get(1).getCreditAmount());
        assertEquals("6001", received.get(1).getOppAccNo());

        // Two items go as a batch: 970.00 - 30.00 - 40.00 = 900.00. Four records exceed the
        // server's inline limit of three, so this detail list arrives through a file.
        pay("pay", "6002:Bob:30.00", "6002:Bob:40.00");
        List<DetailInfo> fromFile = example.detail("6001", today, today);
        assertEquals(4, fromFile.size());
        assertEquals(new BigDecimal("900.00"), fromFile.get(3).getBalance());
        // A range that ends yesterday goes through hisDetail and finds nothing, since every
        // transaction was posted today.
        assertEquals(0, example.detail("6001", today.minusDays(9), today.minusDays(1)).size());
    }

    @Test
    void paymentRouting() {
        PretreatmentImpl pretreatment = new PretreatmentImpl();
        // Each case gives sub type, totalCount, same bank and the expected route trace. Capital
        // allocation is accepted here only to another bank.
        Object[][] cases = {
                {"pay", 1, true, SinglePayImpl.class.getName() + " (totalCount 等于 1;)"},
                {"pay", 2, true, BatchPayImpl.class.getName() + " (totalCount 大于 1;)"},
                {"pay_for_capital_allocation", 1, false, SinglePayImpl.class.getName()},
                {"pay_for_salary", 3, true, SalaryPayImpl.class.getName()},
        };
        for (Object[] c : cases) {
            PaymentInfo payment = payment((String) c[0], (Integer) c[1], (Boolean) c[2]);
            pretreatment.appendData(payment);
            assertEquals(c[3], payment.getPayRouteTrace());
        }
        // Capital allocation to the same bank and refund are refused with a message that names the
        // sub type.
        for (PaymentInfo refused : Arrays.asList(payment("pay_for_capital_allocation", 1, true), payment("refund", 1, true))) {
            EBServiceException e = assertThrows(EBServiceException.class, () -> pretreatment.appendData(refused));
            assertTrue(e.getMessage().contains(refused.getSubBizType()));
        }
    }

    private static PaymentInfo payment(String type, int totalCount, boolean sameBank) {
        PaymentInfo payment = new PaymentInfo();
        payment.setSubBizType(type);
        payment.setTotalCount(totalCount);
        payment.setSameBank(sameBank);
        return payment;
    }

    @Test
    void singlePaymentAndQuery() throws Exception {
        List<PaymentInfo> paid = pay("pay", "6002:Bob:100.00");
        assertStates(paid, PaymentState.SUCCESS);
        // Stat 9 is the server's success code, copied into the bank status.
        assertEquals("9", paid.get(0).getBankStatus());
        assertEquals("900.00", balance("6001"));
        assertEquals("600.00", balance("6002"));

        // 5000.00 is more than the 900.00 left, so the payment fails and the balance stays as it
        // was.
        List<PaymentInfo> tooMuch = pay("pay", "7001:Dan:5000.00:313641000015:Other Bank");
        assertStates(tooMuch, PaymentState.FAIL);
        assertTrue(tooMuch.get(0).getBankMsg().contains("余额不足"), tooMuch.get(0).getBankMsg());
        assertEquals("900.00", balance("6001"));
    }

    @Test
    void batchPaymentAndQuery() throws Exception {
        // 6009 is no account at the bank, so that row fails. 6001 pays 10.00 + 30.00 + 40.50 =
        // 80.50, leaving 919.50, and 6002 receives 10.00 + 40.50 = 50.50, reaching 550.50.
        List<PaymentInfo> paid = pay("pay", "6002:Bob:10.00", "6009:Nobody:20.00", "7001:Dan:30.00:313641000015:Other Bank",
                "6002:Bob:40.50");
        assertStates(paid, PaymentState.SUCCESS, PaymentState.FAIL, PaymentState.SUCCESS, PaymentState.SUCCESS);
        assertTrue(paid.get(1).getBankMsg().contains("6009"), paid.get(1).getBankMsg());
        assertEquals("919.50", balance("6001"));
        assertEquals("550.50", balance("6002"));
    }

    @Test
    void salaryPaymentAndQueryGiveIdenticalRowsTheirOwnState() throws Exception {
        // The first 600 leaves 400.00 on 6001, so the identical second row fails for lack of
        // funds. Each row's own result must reach its own payment.
        List<PaymentInfo> paid = pay("pay_for_salary", "6002:Bob:600", "6002:Bob:600");
        assertStates(paid, PaymentState.SUCCESS, PaymentState.FAIL);
        assertTrue(paid.get(1).getBankMsg().contains("余额不足"), paid.get(1).getBankMsg());
        assertEquals("400.00", balance("6001"));
        assertEquals("1100.00", balance("6002"));
    }

    @Test
    void urgentBatchRowIsSentAsOne() throws Exception {
        // Two rows of one batch, the urgent one first, are built by hand and sent straight to the
        // batch class, with no pretreatment and no query.
        List<PaymentInfo> payments = new ArrayList<>();
        for (boolean urgent : new boolean[] {true, false}) {
            PaymentInfo payment = new PaymentInfo();
            payment.setBankBatchSeqID("BURGENT");
            payment.setBankDetailSeqId("D" + urgent);
            payment.setAccNo("6001");
            payment.setIncomeAccNo("6002");
            payment.setIncomeAccName("Bob");
            payment.setAmount(BigDecimal.ONE);
            payment.setSameBank(true);
            payment.setUrgent(urgent);
            payments.add(payment);
        }
        new BatchPayImpl().pay(new BankPayRequest(payments));
        // The upload is named after the batch ID. Row 0 is the header, and rows 1 and 2 follow the
        // payments in order.
        String[] rows = new QueryPayFileDownLoad().doBiz("BURGENT.txt").split("\r\n");
        // Column 14, urgency_flag, carries 1 for the urgent row and 0 for the other.
        assertEquals("1", rows[1].split("\\|")[14]);
        assertEquals("0", rows[2].split("\\|")[14]);
        assertEquals(Collections.singletonList("urgency_flag"), Arrays.asList(rows[0].split("\\|")).subList(14, 15));
    }
}
