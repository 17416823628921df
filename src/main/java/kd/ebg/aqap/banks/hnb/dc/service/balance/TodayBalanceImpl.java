/*
 * Queries the current balance of one account. pack builds a message head carrying biz code 200108
 * and the request sequence, adds a body with the account number and currency, and serializes it
 * without an XML declaration before wrapping it with HNB_DC_Packer.buildCommonMsg. parse cuts the
 * reply at "<ap>", rejects any response code other than 0_0000, and turns the body fields into a
 * single BalanceInfo. balance hands the request to the inherited doBiz.
 */
package kd.ebg.aqap.banks.hnb.dc.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

	@Override
	public String pack(BankBalanceRequest bankRequest) {
		// The head carries this class's biz code and the sequence of the current request context.
		Element reqRoot = HNB_DC_Packer.buildHead(this.getBizCode(),
				RequestContextUtils.getRequestContext().getBankRequestSeq());

		Element body = JDomUtils.addChild(reqRoot, "body");
		JDomUtils.addChild(body, "acno", bankRequest.getAcnt().getAccNo());
		JDomUtils.addChild(body, "cur_code",bankRequest.getBankCurrency());

		String charset = RequestContextUtils.getCharset();
		// Serialized with the request-context charset, leaving out the XML declaration, before the
		// common wrapper is applied.
		String xml = JDomUtils.root2StringWithoutXMLDeclaration(reqRoot, charset);

		return HNB_DC_Packer.buildCommonMsg(xml);
	}

	@Override
	public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseXML) {

		String charset = RequestContextUtils.getCharset();
		// 去掉<ap>之前的内容
		responseXML = responseXML.substring(responseXML.indexOf("<ap>"));
		Element root = JDomUtils.string2Root(responseXML, charset);

		BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);
		// 返回响应码错误，抛出异常。
		if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
			throw EBExceiptionUtil
					.serviceException(String.format(
							ResManager.loadKDString("余额查询失败，原因：%1$s,%2$s",
									"TodayBalanceImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]),
							rsp.getResponseCode(), rsp.getResponseMessage()));
		}


		Element body = root.getChild("body");

		// getChildTextTrim returns null for a missing child, so absent fields reach the setters
		// below as null.
		String acno = body.getChildTextTrim("acno");
		String cur_code = body.getChildTextTrim("cur_code");
		String balance = body.getChildTextTrim("balance");
		String use_balance = body.getChildTextTrim("use_balance");
		String freeze_bal = body.getChildTextTrim("freeze_bal");

		// Each reply yields exactly one BalanceInfo.
		BalanceInfo balance0 = new BalanceInfo();

		List<BalanceInfo> balances = new ArrayList<BalanceInfo>();
		balances.add(balance0);
		// 银行账号
		setBankAcnt(balance0, bankBalanceRequest.getBankAcntList(), acno);
		// 银行币种
		setBankCurrency(balance0, bankBalanceRequest.getBankCurrency(), cur_code);
		// balance的时间
		balance0.setBalanceDateTime(LocalDateTime.now());
		// 当前余额
		setCurrentBalance(balance0, balance);
		// 可用余额
		setAvailableBalance(balance0, use_balance);
		// 冻结余额
		setFreezeBalance(balance0, freeze_bal);
		return new EBBankBalanceResponse(balances);
	}

	@Override
	public String getDeveloper() {
		return "lin";
	}

	@Override
	public String getBizCode() {
		return "200108";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("查询账户核心余额 ","TodayBalanceImpl_1","ebg-aqap-banks-hnb-dc", new Object[0]);
	}

	@Override
	public EBBankBalanceResponse balance(BankBalanceRequest bankBalanceRequest) {

		return doBiz(bankBalanceRequest);
	}

	@Override
	public void configFactory(ConnectionFactory f) {
		// Every request through this factory is sent as form-urlencoded with a GBK content
		// encoding.
		f.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
		f.setHttpHeader("Content-Encoding", "GBK");
	}
}
