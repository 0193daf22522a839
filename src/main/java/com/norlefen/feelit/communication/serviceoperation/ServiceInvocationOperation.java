/*
 * Runs one ServiceRequest on a worker thread via Enviroment.processRequest and reports the outcome
 * to a ServiceInvocationDelegate. Thrown exceptions and error responses both become a
 * MobileServiceException inside a ServiceInvocationOperationResult, and the isError flag decides
 * which delegate method is called. With returnInBgThread the delegate is called from
 * doInBackground; otherwise onPostExecute calls it on the UI thread.
 */
package com.norlefen.feelit.communication.serviceoperation;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.communication.ThreadPoolManager;
import com.norlefen.feelit.environment.exceptions.ExceptionTranslator;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;

public class ServiceInvocationOperation extends AsyncTask<Void, Void, ServiceInvocationOperationResult> {
    private static final String TAG = "ServiceInvocationOperation";
    private String taskName;
    private ServiceInvocationDelegate callerFragment;
    /**
     * Set in doInBackground on failure and read again in onPostExecute to pick the callback.
     */
    boolean isError = false;
    private ServiceRequest request;
    private String modulName;
    private String ganContext;
    private boolean returnInBgThread;

    public ServiceInvocationOperation(String _taskName, String _modulname, String _ganContex, ServiceInvocationDelegate _callerFragment, ServiceRequest _request, boolean _returnInBgThread) {
        this.taskName=_taskName;
        this.modulName=_modulname;
        this.ganContext=_ganContex;
        this.callerFragment = _callerFragment;
        this.request = _request;
        this.returnInBgThread=_returnInBgThread;
    }

    @SuppressWarnings("unchecked")
    public <Params, Progress, Result> AsyncTask<Void, Void, ServiceInvocationOperationResult> execute() {
        // On Honeycomb and later the task runs on the shared executor from ThreadPoolManager;
        // older releases fall back to the default AsyncTask.execute. Either way the task itself is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return super.executeOnExecutor(ThreadPoolManager.getExecutor(), (Void[]) null);
        else
            return super.execute(new Void[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so without a
        // task name or request the delegate gets no UI-thread callback.
        if (taskName == null) {
            this.cancel(true);
        }

        if (request == null) {
            this.cancel(true);
        }
    }

    @Override
    protected ServiceInvocationOperationResult doInBackground(Void... params) {
        ServiceResponse response=null;
        MobileServiceException exception=null;
        try {
            response = Enviroment.processRequest(modulName, request, ganContext);
        } catch (MobileServiceException e) {
            e.printStackTrace();
            exception = e;
            isError = true;
        }

        // convert error response to MSE
        if (response != null && response.getError() != null) {
            // An error response overrides earlier state: the translated exception is stored
            // alongside the response, so the result then holds both.
            exception = ExceptionTranslator.getInstance().getException(response);
            isError = true;
        }

        ServiceInvocationOperationResult result= new ServiceInvocationOperationResult(response,exception,taskName);

        //return true --> return from doInBackground thread
        if (returnInBgThread && callerFragment!=null ) {
            Log.e(TAG,"doInBg return");
            if (isError) callerFragment.serviceInvocationFinishedWithError(result);
            else callerFragment.serviceInvocationFinishedWithResult(result);
            // Nulling the result stops onPostExecute from calling the delegate a second time.
            result = null;

        }

        return result;
    }
    //Return from postexecute thred
    @Override
    protected void onPostExecute(ServiceInvocationOperationResult result) {
        super.onPostExecute(result);

        // A null result means delivery already happened in the background; a null delegate means
        // no one is notified.
        if (result!=null && callerFragment!=null){
            Log.e(TAG,"onPost return");
            if (isError) {
                Log.e(TAG,"is error");
                callerFragment.serviceInvocationFinishedWithError(result);}
            else{
                Log.e(TAG,"no error");
                callerFragment.serviceInvocationFinishedWithResult(result);}
        }

    }

}
