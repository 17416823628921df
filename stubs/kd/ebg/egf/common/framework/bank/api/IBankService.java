// Host platform stand-in (stubs/kd), not the host's code: a bank service that the metadata registers.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
