// Host platform stand-in (stubs/kd), not the host's code: the one doBiz that the service bases share.
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;

public abstract class AbstractBankServiceImpl<Q, R> implements IBankService {
    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    public void configFactory(ConnectionFactory factory) {
    }

    /** A new bank request sequence, the service's connection settings, pack, send to the front machine, parse. */
    public R doBiz(Q request) {
        RequestContextUtils.getRequestContext().setBankRequestSeq(Sequence.genSequence());
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(pack(request)));
    }
}
