package com.branotia.xa;

/**
 * Progress data of an RT1 run, read from either a client or a server optimizer.
 * This can be used to monitor or stop RT1.
 */

public class RT1CallbackInfo
{
    /**
     * Exactly one of cSolver and sSolver is set, picked by the constructor, and the other stays
     * null. Every accessor chooses by client, so a null optimizer passed in makes each call throw
     * NullPointerException.
     */
    private cOptimizer cSolver = null;
    private sOptimizer sSolver = null;
    private boolean client = false;

    /**
     * Client-side view: all reads and the terminate write go to s through cSolver.
     */
    public RT1CallbackInfo(cOptimizer s)
    {
        client = true;
        cSolver = s;
    }

    /**
     * Server-side view: all reads and the terminate write go to s through sSolver.
     */
    public RT1CallbackInfo(sOptimizer s)
    {
        client = false;
        sSolver = s;
    }

    /**
     * Use this method to stop RT1.
     */
    public int setTerminate()
    {
        // Writes integer slot 0, the same slot getType reads, and returns whatever the optimizer's
        // setter returns.
        if (client)
            return cSolver.setIntXART1CbData(0);
        else
            return sSolver.setIntXART1CbData(0);
    }

    /**
     * Integer and double slots are separate index spaces. Integer slot 0 is the interrupt type,
     * while double slot 0 is the objective.
     */
    public int getType()            /* Interrupt type                   */
    {
        if (client)
            return cSolver.getIntXART1CbData(0);
        else
            return sSolver.getIntXART1CbData(0);
    }

    public int getIterations()      /* Simplex iterations so far        */
    {
        if (client)
            return cSolver.getIntXART1CbData(2);
        else
            return sSolver.getIntXART1CbData(2);
    }
    /**
     * Each value has a fixed slot number that does not follow method order: this reads slot 13
     * between getters for slots 2 and 3. Changing an index changes which value is returned.
     */
    public int getTimeRemaining()   /* Time remaining                   */
    {
        if (client)
            return cSolver.getIntXART1CbData(13);
        else
            return sSolver.getIntXART1CbData(13);
    }
    public int getNodesInfo()       /* Nodes info available             */
    {
        if (client)
            return cSolver.getIntXART1CbData(3);
        else
            return sSolver.getIntXART1CbData(3);
    }
    public int getIntFrac()         /* Number of integer infeasibilities*/
    {
        if (client)
            return cSolver.getIntXART1CbData(4);
        else
            return sSolver.getIntXART1CbData(4);
    }
    public int getNumSol()          /* Solutions found so far           */
    {
        if (client)
            return cSolver.getIntXART1CbData(5);
        else
            return sSolver.getIntXART1CbData(5);
    }

    public int getNumInf()          /* Number of dual infeasibilities   */
    {
        if (client)
            return cSolver.getIntXART1CbData(7);
        else
            return sSolver.getIntXART1CbData(7);
    }
    public int getIn()           /* Nodes processed                  */
    {
        if (client)
            return cSolver.getIntXART1CbData(8);
        else
            return sSolver.getIntXART1CbData(8);
    }
    public int getOut()         /* Nodes remaining                  */
    {
        if (client)
            return cSolver.getIntXART1CbData(9);
        else
            return sSolver.getIntXART1CbData(9);
    }
    public int getBranchIn()        /* Current node number              */
    {
        if (client)
            return cSolver.getIntXART1CbData(10);
        else
            return sSolver.getIntXART1CbData(10);
    }
    public int getBranchOut()       /* Parent node number               */
    {
        if (client)
            return cSolver.getIntXART1CbData(11);
        else
            return sSolver.getIntXART1CbData(11);
    }
    public int getBranchOutOpposite() /* Opposite child node number       */
    {
        if (client)
            return cSolver.getIntXART1CbData(12);
        else
            return sSolver.getIntXART1CbData(12);
    }

    public double getObj()          /* Simplex objective                */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(0);
        else
            return sSolver.getDoubleXART1CbData(0);
    }
    public double getAmtInf()       /* Amount of dual infeasibility     */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(1);
        else
            return sSolver.getDoubleXART1CbData(1);
    }
    public double getIntSol()       /* Best solution found so far       */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(2);
        else
            return sSolver.getDoubleXART1CbData(2);
    }
    public double getDj()           /* Amount of reduced cost improvement*/
    {
        if (client)
            return cSolver.getDoubleXART1CbData(3);
        else
            return sSolver.getDoubleXART1CbData(3);
    }
    public double getBestPossibleSolution()/* Best possible solution value found */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(4);
        else
            return sSolver.getDoubleXART1CbData(4);
    }
    public double getLimitSearch()  /* Maximum allowable search to do   */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(5);
        else
            return sSolver.getDoubleXART1CbData(5);
    }
    public double getBarrierPrimal()    /* Barrier object */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(7);
        else
            return sSolver.getDoubleXART1CbData(7);
    }
    public double getBarrierDual()  /* Barrier maximum complementarity */
    {
        if (client)
            return cSolver.getDoubleXART1CbData(8);
        else
            return sSolver.getDoubleXART1CbData(8);
    }

}
