/*
 * Tests the plug-in's packer and parsers on answer strings built here, with no server: each parse
 * method is called directly on a framed answer. The request context and bank version come from one
 * HnbExample built with empty properties before all tests. The cases cover the frame length, a
 * failure head, detail filtering and credit/debit flags, empty or faulty pay-query lists, and how
 * single-payment stat codes map to states.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.hnb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.hnb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.PayParse;
import kd.ebg.aqap.banks.hnb.dc.service.payment.single.SingleQueryPayImpl;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, on answers made here, with the context as the start sets it. */
class HnbRulesTest {
    @BeforeAll
    static void context() {
        // Only the constructor's side effects are wanted, and the instance is dropped.
        new HnbExample(new Properties());
    }

    /** A framed answer: a success head with this file_flag (or a failure head), and the body. */
    private static String answer(String head, String body) {
        // The twelve zeros stand where the frame puts the 10-digit length and the "00" marker.
        return "000000000000<ap><head>" + head + "</head><body>" + body + "</body></ap>";
    }

    private static String ok(String fileFlag) {
        return "<succ_flag>0</succ_flag><ret_code>0000</ret_code><ret_info>ok</ret_info><file_flag>" + fileFlag + "</file_flag>";
    }

    /** A detail record of 39 fields. */
    private static String detail(String accNo, String crdrFlag) {
        // All fields are empty except account (1), date (3), time (4), host serial (5),
        // credit/debit flag (23) and amount (24). The join plus the final "|" closes every field.
        String[] fields = new String[39];
        Arrays.fill(fields, "");
        fields[1] = accNo;
        fields[3] = "20261201";
        fields[4] = "093015";
        fields[5] = "HS1";
        fields[23] = crdrFlag;
        fields[24] = "5.00";
        return String.join("|", fields) + "|";
    }

    private static String detailList(String fileFlag, String... records) {
        // The row of field names is passed as one more record ahead of the real ones, and
        // record_num counts only the real ones.
        return answer(ok(fileFlag), "<record_num>" + records.length + "</record_num><field_num>39</field_num><serial_record>"
                + detail("head", "") + String.join("", records) + "</serial_record>");
    }

    @Test
    void frameCountsGbkBytesWithTheMarker() throws Exception {
        // 22 ASCII bytes, four characters of two bytes each in GBK, and the two of "00"
        String xml = "<ap><body>海南银行</body></ap>";
        // The 32 is zero-padded to ten digits ahead of the marker.
        assertEquals("0000000032" + "00" + xml, HNB_DC_Packer.buildCommonMsg(xml));
    }

    @Test
    void failureAnswerThrowsWithTheBankCodeAndReason() {
        String failure = answer("<succ_flag>1</succ_flag><ret_code>E102</ret_code><ret_info>账号不存在</ret_info>", "");
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> new TodayBalanceImpl().parse(new BankBalanceRequest(new BankAcnt("6001"), "CNY"), failure));
        // The code is succ_flag and ret_code joined with "_", followed by a comma and ret_info.
        assertTrue(e.getMessage().contains("1_E102,账号不存在"), e.getMessage());
    }

    @Test
    void detailSkipsOtherAccountsAndRefusesBadFlags() {
        BankDetailRequest request = new BankDetailRequest(new BankAcnt("6001"), "CNY", LocalDate.now(), LocalDate.now());
        // The 6002 record belongs to another account and is skipped, which leaves one.
        List<DetailInfo> details = new DetailImpl().parse(request, detailList("0", detail("6001", "C"), detail("6002", "D"))).getDetails();
        assertEquals(1, details.size());
        assertEquals(LocalDate.of(2026, 12, 1), details.get(0).getTransDate());
        // Either fault fails the whole list: a crdr_flag of X in one record, or a file_flag of 2.
        for (String answer : Arrays.asList(detailList("0", detail("6001", "C"), detail("6001", "X")),
                detailList("2", detail("6001", "C"), detail("6001", "D")))) {
            EBServiceException e = assertThrows(EBServiceException.class, () -> new DetailImpl().parse(request, answer));
            assertTrue(e.getMessage().contains(answer.contains("|X|") ? "crdr_flag为X" : "file_flag"), e.getMessage());
        }
    }

    @Test
    void payQueryListWithNoRecordsOrBadFileFlagIsUnknown() {
        // A record_num of 0 and a file_flag of 2 each end in an exception rather than an empty
        // list.
        String none = answer(ok("0"), "<record_num>0</record_num>");
        String badFlag = answer(ok("2"), "<record_num>1</record_num>");
        assertEquals("银行返回记录为空", assertThrows(EBServiceException.class, () -> PayParse.parserCommon(none)).getMessage());
        assertEquals("文件异常", assertThrows(EBServiceException.class, () -> PayParse.parserCommon(badFlag)).getMessage());
    }

    @Test
    void singleQueryStates() {
        // Each case gives the returned req_no, the stat, the expected state and a text the bank
        // message must hold. The last case shows that a req_no other than the payment's D1 gives
        // UNKNOWN even with stat 9.
        String[][] cases = {
                {"D1", "6", "FAIL", "交易失败"},
                {"D1", "9", "SUCCESS", "交易成功"},
                {"D1", "3", "SUBMITED", "等待落地处理"},
                {"D1", "8", "UNKNOWN", "结果未知，待查询。"},
                {"D2", "9", "UNKNOWN", "[D1]与返回流水[D2]"},
        };
        for (String[] c : cases) {
            PaymentInfo payment = new PaymentInfo();
            payment.setBankDetailSeqId("D1");
            new SingleQueryPayImpl().parse(new BankPayRequest(Collections.singletonList(payment)),
                    answer(ok("0"), "<req_no>" + c[0] + "</req_no><stat>" + c[1] + "</stat><error_info>why</error_info>"));
            assertEquals(PaymentState.valueOf(c[2]), payment.getState(), c[1]);
            assertTrue(payment.getBankMsg().contains(c[3]), payment.getBankMsg());
        }
    }
}
