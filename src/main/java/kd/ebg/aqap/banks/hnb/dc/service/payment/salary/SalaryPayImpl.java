/*
 * Submits a batch salary or expense-reimbursement payout under trade code 300002 for payments
 * whose sub-business type is "pay_for_salary". pack takes the payer data from the first payment
 * and the count and total from all payments. It writes one pipe-delimited line per payment into a
 * text file named after the bank batch id and uploads that file through FileUpload before
 * returning the message that names it. parse only checks the reply code, marking every payment as
 * submitted or unknown, and SalaryQueryPayImpl is named as the follow-up query.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.salary;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.proxy.FileUpload;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量代发 : 工资代发 + 批量报销
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay {
    /**
     * This header line opens the upload file, and its six columns match field_num 6 and the order
     * of the values written for each payment.
     */
    public static final String template_salary = "acno|cur_code|acname|cardflag|amt|postscript|";
	

	@Override
	public EBBankPayResponse pay(BankPayRequest request) {
		return doBiz(request);
	}

	@Override
	public int getBatchSize() {
		return 1000;
	}

	@Override
	public Class<? extends IQueryPay> defaultQueryClass() {
		// Payments sent by this class are followed up with SalaryQueryPayImpl as their default
		// query.
		return SalaryQueryPayImpl.class;
	}

	@Override
	public String getDeveloper() {
		return "simon";
	}

	@Override
	public String getBizCode() {
		return "300002";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("批量代发", "SalaryPayImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]);
	}


	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return "pay_for_salary".equals(paymentInfo.getSubBizType());
	}

	@Override
	public String pack(BankPayRequest request) {

		List<PaymentInfo> paymentInfos = request.getPaymentInfos();
		//1.获取交易码 | 2.流水号
		PaymentInfo paymentInfo = paymentInfos.get(0);

		Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());

		//3.批量代发 | 工资代发
		Element body = JDomUtils.addChild(root, "body");

		// supply_item is 0002 for reimbursement and 0001 for salary; if neither check matches, the
		// element is left out.
		if (UseConvertor.isReim(paymentInfo)) {
			//6.2     报销 固定值0002
			JDomUtils.addChild(body, "supply_item", "0002");
		} else if (UseConvertor.isSalary(paymentInfo)) {
			//6.2     工资代发 固定值0001
			JDomUtils.addChild(body, "supply_item", "0001");
		}

		//6.3   批次号
		JDomUtils.addChild(body, "batch_no", paymentInfo.getBankBatchSeqID());

		//6.4  付款账号
		JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());

		//6.5  币种
		JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());

		//6.6  付款人名称
		JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());

		//6.7  付款人地址
		JDomUtils.addChild(body, "pay_accaddr", "");

		//6.8  笔数
		JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.size()));

		//6.10  用途
		JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());

		// 6.9 附言
		JDomUtils.addChild(body, "postscript", paymentInfo.getExplanation());

		//8.非必输字段
		JDomUtils.addChild(body, "record_num", String.valueOf(paymentInfos.size()));

		// 非必输 字段个数
		JDomUtils.addChild(body, "field_num", String.valueOf(6));


		// 7.文件报文
		String fileName = paymentInfo.getBankBatchSeqID() + ".txt";
		// file_name ties the message to the uploaded file; for example, batch id B01 gives
		// B01.txt.
		JDomUtils.addChild(body, "file_name", fileName);

		// This is the sum of all payment amounts; for example, 100.50 plus 20.255 gives 120.755,
		// which is sent as 120.75 because the scale is cut to two places with RoundingMode.DOWN.
		BigDecimal totalAmt = new BigDecimal("0.00");

		// Each record line writes currency 01 and card flag 0 whatever the payment's own currency,
		// while the body's pay_cur_code comes from the first payment's getCurrency.
		StringBuilder fileTextBuffer = new StringBuilder();

		//文件表头
		fileTextBuffer.append(template_salary).append("\r\n");
		// Each record line holds the six header columns, starting with the account number, and
		// lines are separated by CRLF with none after the last one.
		for (int i = 0; i < paymentInfos.size(); i++) {
			//累计金额
			totalAmt = totalAmt.add(paymentInfos.get(i).getAmount());
			// 对方账号
			fileTextBuffer.append(paymentInfos.get(i).getIncomeAccNo()).append("|");
			// 币种
			fileTextBuffer.append("01").append("|");
			// 对方户名
			fileTextBuffer.append(paymentInfos.get(i).getIncomeAccName()).append("|");
			//卡折标识
			fileTextBuffer.append("0").append("|");
			//金额
			fileTextBuffer.append(paymentInfos.get(i).getAmount().toString()).append("|");
			//摘要
			fileTextBuffer.append(paymentInfos.get(i).getExplanation()).append("|");

			if (i < paymentInfos.size() - 1) {
				fileTextBuffer.append("\r\n");
			}

		}

		// 6.11 批量金额
		JDomUtils.addChild(body, "amt", totalAmt.setScale(2, RoundingMode.DOWN).toString());

		//报文重新编码
		String encoding = RequestContextUtils.getCharset();
		String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

		//上传文件
		FileUpload fileUpLoad = new FileUpload();
		// The upload runs inside pack, so an exception from it stops the message from being
		// returned for sending.
		fileUpLoad.setFileContent(fileTextBuffer.toString());
		fileUpLoad.doBiz(fileName);


		return HNB_DC_Packer.buildCommonMsg(xmlStr);
	}

	@Override
	public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
		String encoding = RequestContextUtils.getCharset();
		List<PaymentInfo> paymentInfos = request.getPaymentInfos();
		// The reply is trimmed to start at the <ap> root before it is parsed.
		responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
		//解析报文
		Element root = JDomUtils.string2Root(responseStr, encoding);

		//判断是否提交成功
		BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);

		// 0_0000 only says that the bank received the batch, so every payment becomes SUBMITED;
		// any other code marks them all UNKNOWN rather than failed, leaving the outcome to the
		// later query.
		if ("0_0000".equalsIgnoreCase(rsp.getResponseCode()))  //银行系统接收成功
		{  //状态标记为银行处理中
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
					ResManager.loadKDString("银行处理中", "SalaryPayImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
		} else {
			//状态标记为交易结果未知
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
					ResManager.loadKDString("交易结果未知", "SalaryPayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
		}

		//3.封装响应对象
		return new EBBankPayResponse(paymentInfos);
	}


	@Override
	public void configFactory(ConnectionFactory factory) {
		// The batch message goes out form-encoded with a GBK content-encoding header, the same as
		// for the result query.
		factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
		factory.setHttpHeader("Content-Encoding", "GBK");

	}
}
