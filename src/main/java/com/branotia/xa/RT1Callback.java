/*
 * Callbacks that receive an RT1CallbackInfo when solving starts, on each infeasible or feasible
 * iteration, on integer nodes and solutions, and at completion.
 */
package com.branotia.xa;

public interface RT1Callback
{
	public void startingToSolve(RT1CallbackInfo rt1Info) ;

	public void infeasibleIteration(RT1CallbackInfo rt1Info) ;

	public void feasibleIteration(RT1CallbackInfo rt1Info) ;

	public void integerNodeGenerated(RT1CallbackInfo rt1Info) ;

	public void integerSolutionFound(RT1CallbackInfo rt1Info) ;

	public void solverComplete(RT1CallbackInfo rt1Info) ;
}
