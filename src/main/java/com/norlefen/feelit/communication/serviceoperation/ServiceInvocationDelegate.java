/*
 * Callback through which a service invocation reports a finished result or a failed one.
 */
package com.norlefen.feelit.communication.serviceoperation;

public interface ServiceInvocationDelegate {
    public void serviceInvocationFinishedWithResult(ServiceInvocationOperationResult result);
    public void serviceInvocationFinishedWithError(ServiceInvocationOperationResult result);

}
