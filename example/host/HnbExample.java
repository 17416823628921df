// The start (example/): does the host platform's part, which is not here, and runs one job of the plug-in.
// Settings: each config item's key as a Java system property (-DCORP_NO=C001, -Dport=7070), else its default.
package host;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.banks.hnb.dc.HnbMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Construct this before any job runs: the constructor fills metaData, which configItems(),
 * service() and run() read, and installs the request context and bank version ID. run() picks one
 * job from its arguments, and balance, detail and pay can also be called directly, as the tests
 * do.
 */
public class HnbExample {
    static final String CURRENCY = "CNY";
    private final HnbMetaDataImpl metaData = new HnbMetaDataImpl();

    /** Loads the bank version and sets the request context and EBContext from the settings. */
    public HnbExample(Properties settings) {
        // Both initialisations run before the getters below, since the config items, protocol and
        // charset all come from metaData.
        metaData.baseConfigInit();
        metaData.metaDataInit();
        Map<String, String> parameters = new HashMap<>();
        // Each config key takes its value from settings or falls back to the item's default. With
        // settings holding only port=12345, parameters holds port=12345 and every other key at its
        // default.
        for (BankLoginConfig item : configItems()) {
            parameters.put(item.getKey(), settings.getProperty(item.getKey(), item.getDefaultValue()));
        }
        // These are put after the loop, so they override a config item of the same key.
        parameters.put("exchangeProtocol", metaData.getExchangeProtocol());
        parameters.put("charset", metaData.getCharSet());
        RequestContextUtils.RequestContext context = new RequestContextUtils.RequestContext();
        context.setBankParameters(parameters);
        context.setCharset(metaData.getCharSet());
        RequestContextUtils.setRequestContext(context);
        EBContext.getContext().setBankVersionID(metaData.getBankVersionID());
    }

    public static void main(String[] args) {
        try {
            // Any exception, including one from missing arguments, ends in an error line and exit
            // status 1 instead of a stack trace.
            System.out.print(new HnbExample(System.getProperties()).run(args));
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * The first argument chooses the job: none or info describes the plug-in, then balance ACCNO,
     * then detail ACCNO FROM TO. Any other word is taken as a payment sub business type, followed
     * by the paying account and the items, for example "pay 6001 6002:Bob:10.00". Missing
     * arguments throw ArrayIndexOutOfBoundsException.
     */
    String run(String[] args) throws ReflectiveOperationException {
        StringBuilder out = new StringBuilder();
        // The length test comes first, so an empty argument list never reads args[0].
        if (args.length == 0 || "info".equals(args[0])) {
            out.append(String.format("%s, %s (%s), %s, %s%n", metaData.getBankName(), metaData.getBankVersionName(),
                    metaData.getBankVersionID(), metaData.getExchangeProtocol(), metaData.getCharSet()));
            for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
                out.append("service ").append(type.getName()).append(System.lineSeparator());
            }
            for (BankLoginConfig item : configItems()) {
                out.append(String.format("config %s (%s) = %s%n", item.getKey(), item.getName(), item.getDefaultValue()));
            }
            BankPropertyConfig properties = metaData.getPropertyConfig();
            out.append(String.format("properties %s: %d items%n", properties.getConfigName(), properties.getAllPropertyConfigItems().size()));
            for (PropertyConfigItem item : properties.getAllPropertyConfigItems()) {
                out.append(String.format("property %s = %s%n", item.getKey(), item.getDefaultValue()));
            }
        } else if ("balance".equals(args[0])) {
            BalanceInfo balance = balance(args[1]);
            out.append(String.format("%s %s balance %s available %s frozen %s%n", balance.getBankAcnt().getAccNo(),
                    balance.getCurrency(), balance.getCurrentBalance(), balance.getAvailableBalance(), balance.getFreezeBalance()));
        } else if ("detail".equals(args[0])) {
            // Both dates use the compact yyyyMMdd form, such as 20261201, and another form throws
            // DateTimeParseException.
            DateTimeFormatter date = DateTimeFormatter.BASIC_ISO_DATE;
            for (DetailInfo detail : detail(args[1], LocalDate.parse(args[2], date), LocalDate.parse(args[3], date))) {
                out.append(String.format("%s %s %s debit %s credit %s balance %s %s receipt %s%n", detail.getTransTime(),
                        detail.getOppAccNo(), detail.getOppAccName(), detail.getDebitAmount(), detail.getCreditAmount(),
                        detail.getBalance(), detail.getExplanation(), detail.getReceiptNo()));
            }
        } else {
            // explanation and use are read from the system properties at call time, not from the
            // settings passed to the constructor, and default to empty.
            for (PaymentInfo payment : pay(args[0], args[1], Arrays.asList(args).subList(2, args.length),
                    System.getProperty("explanation", ""), System.getProperty("use", ""))) {
                out.append(String.format("%s %s %s route %s state %s %s bank [%s] %s%n", payment.getIncomeAccNo(),
                        payment.getIncomeAccName(), payment.getAmount(), payment.getPayRouteTrace(), payment.getState(),
                        payment.getStateMsg(), payment.getBankStatus(), payment.getBankMsg()));
            }
        }
        return out.toString();
    }

    /**
     * Front, login and front-proxy items come in that order. The copy keeps addAll from changing
     * metaData's own list.
     */
    List<BankLoginConfig> configItems() {
        List<BankLoginConfig> items = new ArrayList<>(metaData.getBankFrontConfig());
        items.addAll(metaData.getBankLoginBanksConfig());
        items.addAll(metaData.getFrontProxyConfig());
        return items;
    }

    /** The registered service of this type, or of this class name. */
    <T> T service(Class<T> type, String className) throws ReflectiveOperationException {
        // Takes the first registered class, in getBizImplClasses order, that implements the type
        // and, when className is given, has exactly that name. A null className accepts any class,
        // and each call makes a new instance.
        for (Class<? extends IBankService> service : metaData.getBizImplClasses()) {
            if (type.isAssignableFrom(service) && (className == null || className.equals(service.getName()))) {
                return type.cast(service.newInstance());
            }
        }
        // For example, a class name that matches no IPay registration gives "no service IPay"
        // followed by that name.
        throw new IllegalStateException("no service " + type.getSimpleName() + " " + className);
    }

    public BalanceInfo balance(String accNo) throws ReflectiveOperationException {
        // Only the first entry of the answer's balance list is returned, and an empty list throws
        // IndexOutOfBoundsException.
        return service(IBalance.class, null).balance(new BankBalanceRequest(new BankAcnt(accNo), CURRENCY)).getBalances().get(0);
    }

    /** A range that ends before today goes through hisDetail. */
    public List<DetailInfo> detail(String accNo, LocalDate from, LocalDate to) throws ReflectiveOperationException {
        BankDetailRequest request = new BankDetailRequest(new BankAcnt(accNo), CURRENCY, from, to);
        // Only the end date is compared with today. A range that starts last week and ends
        // yesterday uses IHisDetail, while a range ending today or later uses IDetail even when it
        // starts in the past.
        return to.isBefore(LocalDate.now()) ? service(IHisDetail.class, null).hisDetail(request).getDetails()
                : service(IDetail.class, null).detail(request).getDetails();
    }

    /**
     * Routes each payment, pays those of one class in requests of up to its batch size (one a request where
     * that is 0), then queries them through the class's default query. An item is ACCNO:NAME:AMOUNT for a
     * receiver at this bank, ACCNO:NAME:AMOUNT:CNAPS:BANKNAME for one at another bank.
     */
    public List<PaymentInfo> pay(String subBizType, String accNo, List<String> items, String explanation, String use)
            throws ReflectiveOperationException {
        // All items share this batch ID, and each gets its own detail ID below.
        String batchSeqID = "B" + Sequence.genSequence();
        List<PaymentInfo> payments = new ArrayList<>();
        Map<String, List<PaymentInfo>> byClass = new LinkedHashMap<>();
        IPretreat pretreat = service(IPretreat.class, null);
        for (String item : items) {
            // Three fields mean a receiver at this bank, and five add the CNAPS code and bank
            // name. Four fields also count as this bank, with the fourth ignored. Fewer than three
            // throw ArrayIndexOutOfBoundsException, and a bad amount throws NumberFormatException.
            String[] fields = item.split(":");
            PaymentInfo payment = new PaymentInfo();
            payment.setSubBizType(subBizType);
            // totalCount is the number of all items, whatever class each is routed to, and the
            // pretreatment routes on it. With sub type pay, one item goes to the single class, and
            // two or more go to the batch class.
            payment.setTotalCount(items.size());
            payment.setBankBatchSeqID(batchSeqID);
            payment.setBankDetailSeqId("D" + Sequence.genSequence());
            payment.setAccNo(accNo);
            payment.setAccName("");
            payment.setCurrency(CURRENCY);
            payment.setIncomeAccNo(fields[0]);
            payment.setIncomeAccName(fields[1]);
            payment.setAmount(new BigDecimal(fields[2]));
            payment.setSameBank(fields.length < 5);
            payment.setSameCity(true);
            payment.setIncomeCnaps(fields.length < 5 ? "" : fields[3]);
            payment.setIncomeBankName(fields.length < 5 ? "" : fields[4]);
            payment.setExplanation(explanation);
            payment.setUse(use);
            // appendData must come before grouping, since it sets the implementation class name
            // read two lines below. If it throws for a refused item, the loop ends before any
            // request reaches the bank.
            pretreat.appendData(payment);
            payments.add(payment);
            // LinkedHashMap keeps classes in the order first seen, so requests go out in that
            // order, while payments keeps the input order for the result.
            byClass.computeIfAbsent(payment.getImplClassName(), name -> new ArrayList<>()).add(payment);
        }
        for (Map.Entry<String, List<PaymentInfo>> group : byClass.entrySet()) {
            IPay pay = service(IPay.class, group.getKey());
            // A batch size of 0 or less becomes 1. With size 3 and 7 payments, i runs 0, 3, 6 and
            // the requests hold 3, 3 and 1 payments.
            int size = Math.max(1, pay.getBatchSize());
            for (int i = 0; i < group.getValue().size(); i += size) {
                // The sublist is copied so each request owns its list, which still holds the same
                // PaymentInfo objects as payments.
                List<PaymentInfo> request = new ArrayList<>(group.getValue().subList(i, Math.min(i + size, group.getValue().size())));
                pay.pay(new BankPayRequest(request));
                // The query runs right after each pay, on the same PaymentInfo objects, so the
                // states and bank messages it sets show in the returned list.
                pay.defaultQueryClass().newInstance().queryPay(new BankPayRequest(request));
            }
        }
        return payments;
    }
}
