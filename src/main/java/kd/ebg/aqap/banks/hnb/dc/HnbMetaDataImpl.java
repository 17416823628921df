/*
 * Registers the HNB_DC bank version with the framework. It sets channel defaults and bank
 * identity, then adds an extra front-machine setting, per-bank login fields and proxy settings. It
 * lists the service classes that handle balance, detail and payment work for this bank, and
 * registers no sequence ID creators. It also defines how transaction details are de-duplicated and
 * numbered. BankBusinessConfig reads BANK_VERSION_ID from here, and getPropertyConfig hands out a
 * new BankBusinessConfig on each call.
 */
package kd.ebg.aqap.banks.hnb.dc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.hnb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.batch.BatchQueryPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.single.SinglePayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.single.SingleQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class HnbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Shared with BankBusinessConfig and set in metaDataInit, so both report the same version ID.
     */
    public static final String BANK_VERSION_ID = "HNB_DC";
    /**
     * Key of the extra front-machine entry added in getBankFrontConfig; its default is "500",
     * stored as a nullable integer meaning milliseconds per its label.
     */
    public static final String waiting4Data = "waiting4Data";

    /**
     * Channel defaults: TCP exchange, a timeout value of 3 whose unit the template decides, and
     * GBK text encoding.
     */
    public void baseConfigInit() {
        this.setExchangeProtocol("TCP");
        this.setTimeOut(3);
        this.setCharSet("GBK");
    }

    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("海南银行",
                "HnbMetaDataImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]));
        this.setBankVersionID(BANK_VERSION_ID);
        this.setBankShortName("HNB");
        this.setBankVersionName(ResManager.loadKDString("海南银行直联版",
                "HnbMetaDataImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]));
        this.setDescription(ResManager.loadKDString("海南银行",
                "HnbMetaDataImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]));
        // An empty list, so this version declares no key names.
        this.setKeyNames(Lists.newArrayList());
    }

    // 设置前置机的特殊参数
    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // Add the common config.
        List<BankLoginConfig> list = super.getBankFrontConfig();
        // 获取文件流读取过程中等待时间间隔
        list.add(BankLoginConfigUtil.getMlBankLoginConfig(waiting4Data, new MultiLangEnumBridge(
                        ResManager.loadKDString("获取文件流读取过程中等待时间间隔（单位：毫秒）。",
                                "HnbMetaDataImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]),
                        "HsbDcMetaDataImpl_13", "ebg-aqap-banks-hsb-dc"), new MultiLangEnumBridge(
                        ResManager.loadKDString("银企等待银行或银行前置机生成文件响应的时间间隔，用于文件生成时间不固定时保障银企可以正确时间获取文件信息。",
                                "HnbMetaDataImpl_3", "ebg-aqap-banks-hnb-dc", new Object[0]),
                        "HsbDcMetaDataImpl_14", "ebg-aqap-banks-hsb-dc")
                , "500")
                .set2Nullable()
                .set2Integer());
        return list;
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Two per-bank login fields, CORP_NO and orgno, each with an empty default and the same
        // three boolean flags (false, true, false).
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("CORP_NO", new MultiLangEnumBridge(ResManager.loadKDString("客户号",
                "HnbMetaDataImpl_4", "ebg-aqap-banks-hnb-dc", new Object[0]), "HbbMetaDataImpl_2", "ebg-aqap-banks-hnb-dc"), new MultiLangEnumBridge(ResManager.loadKDString("客户号",
                "HnbMetaDataImpl_4", "ebg-aqap-banks-hnb-dc", new Object[0]), "HbbMetaDataImpl_2", "ebg-aqap-banks-hnb-dc"), "", false, true, false), BankLoginConfigUtil.getMlBankLoginConfig("orgno", new MultiLangEnumBridge(ResManager.loadKDString("交易机构号",
                "HnbMetaDataImpl_5", "ebg-aqap-banks-hnb-dc", new Object[0]), "HnbMetaDataImpl_5", "ebg-aqap-banks-hnb-dc"), new MultiLangEnumBridge(ResManager.loadKDString("交易机构号",
                "HnbMetaDataImpl_5", "ebg-aqap-banks-hnb-dc", new Object[0]), "HnbMetaDataImpl_5", "ebg-aqap-banks-hnb-dc"), "", false, true, false));
    }

    /**
     * 金蝶代理服务的参数
     * @return 代理参数
     */
    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Three proxy entries: the port defaults to 2302 and must be an integer no larger than
        // 65535; the protocol is fixed to HTTP, read-only and hidden; the timeout defaults to "5"
        // minutes and is hidden.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port",
                                new MultiLangEnumBridge(ResManager.loadKDString("金蝶代理服务端口号",
                                        "HnbMetaDataImpl_6", "ebg-aqap-banks-hnb-dc", new Object[0]),
                                        "AbcDcMetaDataImpl_2", "ebg-aqap-banks-abc-dc"),
                                new MultiLangEnumBridge(ResManager.loadKDString("金蝶代理程序服务端口号，用于交易明细下载、批量付款、代发工资业务文件处理。",
                                        "HnbMetaDataImpl_7", "ebg-aqap-banks-hnb-dc", new Object[0]),
                                        "AbcDcMetaDataImpl_3", "ebg-aqap-banks-abc-dc"), "2302", false, true).set2Integer()
                        .set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol", new MultiLangEnumBridge(
                                ResManager.loadKDString("金蝶代理服务器通讯协议",
                                        "HnbMetaDataImpl_8", "ebg-aqap-banks-hnb-dc", new Object[0]),
                                "LzccbDcMetaDataImpl_8", "ebg-aqap-banks-lzccb-dc"), "HTTP")
                        .set2ReadOnly().setHidden(Boolean.TRUE),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_timeOut", new MultiLangEnumBridge(
                        ResManager.loadKDString("金蝶代理服务器超时时间(单位：分钟)",
                                "HnbMetaDataImpl_9", "ebg-aqap-banks-hnb-dc", new Object[0]),
                        "LzccbDcMetaDataImpl_9", "ebg-aqap-banks-lzccb-dc"), "5").setHidden(Boolean.TRUE)
        );
    }

    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Nine service implementations: today's balance, transaction detail, payment pretreatment,
        // and a pay and query pair each for single, batch and salary payment.
        return Lists.newArrayList(TodayBalanceImpl.class,DetailImpl.class,
                //正向接口
                PretreatmentImpl.class, SinglePayImpl.class,
                SingleQueryPayImpl.class, BatchPayImpl.class, BatchQueryPayImpl.class, SalaryPayImpl.class, SalaryQueryPayImpl.class);
    }

    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Returns an empty list, so no batch sequence ID creator is registered here.
        return Lists.newArrayList();
    }

    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Likewise empty, so no detail sequence ID creator is registered.
        return Lists.newArrayList();
    }

    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * 交易明细唯一规则
     * key=element
     * value=规则类型
     */
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the rule reads account, then tr_acdt, then
        // host_serial_no, each compared as a string.
        LinkedHashMap<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tr_acdt", DetailUniqueTypeEnum.STRING.getType());
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    public Map<String, Map<String, String>> getDetailNoRule() {

        // Holds a single rule set under the key "default".
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(1);
        // accNo and transDate map to themselves, serialNo maps to reserved2, and oppAccNo, Amount
        // and cdFlag all map to "e".
        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(1);
        ruleMap.put("accNo", "accNo");// 用本方账号作为key
        ruleMap.put("oppAccNo", "e");// 对方账号
        ruleMap.put("transDate", "transDate");// 交易日期作为key
        ruleMap.put("Amount", "e");// 金额
        ruleMap.put("cdFlag", "e");// 借贷标志
        ruleMap.put("serialNo", "reserved2");
        result.put("default", ruleMap);
        return result;
    }
}
