/*
 * Turns an operationName input into one POST against a task-management REST API and reports the
 * outcome. run stores the context, resets baseUrl and dispatches to one helper. Each helper
 * appends a path template holding {0} to baseUrl, builds a JSON body under /json/data from the
 * inputs, and passes both to postRequest. postRequest fills in the id and calls HttpOperation with
 * this object as the response handler, and onResponse writes a status output and flushes. baseUrl
 * and context are the state shared by run, the helpers and onResponse, so run has to set them
 * before any helper executes.
 */
package BrataVan;

public class AsanaRequestHandler implements ScriptOperation, ResponseHandler {

	/**
	 * Kept in a field so onResponse, which is called back during postRequest, can write outputs to
	 * the same script context.
	 */
	private ScriptContext context;
	private String baseUrl;
	
	@Override
	public void run(ScriptContext context) throws ScriptException {
		this.context = context;
		// Reset on every run so the path each helper appends starts from the API root and not from
		// the full URL built by a previous run.
		this.baseUrl = "https://app.asana.com/api/1.0/";
		
		// Names are compared ignoring case, so "AddProjectToTask" and "AddProjecttoTask" reach the
		// same branch. A name that matches no branch sends no request and sets no output.
		String operationName = this.context.getInput("operationName");
		
		if(ConfigUtil.equalsIgnoreCase(operationName, "AddProjecttoTask") ||
				ConfigUtil.equalsIgnoreCase(operationName, "RemoveProjectsFromTask")) {
			updateTaskProject(operationName);
		} 
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "AddFollowers") ||
				ConfigUtil.equalsIgnoreCase(operationName, "RemoveFollowers")) {
			updateFollowers(operationName);
		}
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "AddTaskToSection")) {
			addTaskToSection();	
		}
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "AddTagsToTask") ||
				ConfigUtil.equalsIgnoreCase(operationName, "RemoveTagsFromTask")) {
			updateTags(operationName);
		}
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "DuplicateTask")) {
			duplicateTask();
		} else if(ConfigUtil.equalsIgnoreCase(operationName, "DuplicateProject")) {
			duplicateProject();
		} else if(ConfigUtil.equalsIgnoreCase(operationName, "MoveSectionsinProject")) {
			moveSectionInProject();
		}
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "SetParentofTask")) {
			setParentTask();
		}
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "AddDependentsToTask") ||
				ConfigUtil.equalsIgnoreCase(operationName, "RemoveDependentsFromTask")) {
			updateDependents(operationName);
		}
              
                else if(ConfigUtil.equalsIgnoreCase(operationName, "AddDependenciesToTask") ||
                                ConfigUtil.equalsIgnoreCase(operationName, "RemoveDependenciesFromTask")) {
			updateDependencies(operationName);
		}
		
		else if(ConfigUtil.equalsIgnoreCase(operationName, "InstantiateTaskFromTemplate")) {
			instantiateTemplate();
		}
		
	}

	/**
	 * Only "AddProjectToTask", in any case, selects addProject; the other name routed here selects
	 * removeProject. Section, insert_after and insert_before go into the body only when their
	 * inputs are non-empty.
	 */
	private void updateTaskProject(String operationName) throws ScriptException 
	{
		String taskId = context.getInput("TaskId");
		String projectId = context.getInput("ProjectId");
		String sectionId = context.getInput("SectionId");
		String addAfter = context.getInput("AddAfter");
		String addBefore = context.getInput("AddBefore");
		
		if(ConfigUtil.equalsIgnoreCase("AddProjectToTask", operationName)) {
			baseUrl =  baseUrl + "tasks/{0}/addProject";
		}
		else {
			baseUrl =  baseUrl + "tasks/{0}/removeProject";
		}
		
		JsonBuilder jsonBody = new JsonBuilder();
		jsonBody.put("/json/data/project", projectId, JsonType.STRING);
		if(!ConfigUtil.isEmpty(sectionId))
			jsonBody.put("/json/data/section", sectionId, JsonType.STRING);
		if(!ConfigUtil.isEmpty(addAfter))
			jsonBody.put("/json/data/insert_after", addAfter, JsonType.STRING);
		if(!ConfigUtil.isEmpty(addBefore))
			jsonBody.put("/json/data/insert_before", addBefore, JsonType.STRING);

		// ConfigUtil.format puts TaskId into {0}, so task 123 gives a path ending in
		// tasks/123/addProject.
		postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, taskId));
        
	}
	
	private void updateFollowers(String operationName) throws ScriptException {
		String followers = ConfigUtil.replace(context.getInput("User"), ",", "\",\"");
		String id = context.getInput("Id");
		String tableName = context.getInput("TableName");
		
		// A TableName of "tasks", in any case, targets the tasks path. Any other value, including
		// an empty one, targets projects.
		baseUrl =  baseUrl + (ConfigUtil.equalsIgnoreCase(tableName, "tasks") ? "tasks" : "projects");
		
		if(ConfigUtil.equalsIgnoreCase("addfollowers", operationName)) {
			baseUrl =  baseUrl + "/{0}/addFollowers";						
		}else {
			baseUrl =  baseUrl + "/{0}/removeFollowers";
		}
		
		JsonBuilder jsonBody = new JsonBuilder();        
        jsonBody.put("/json/data/followers", "[\"" + followers + "\"]", JsonType.RAW);
        
        postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, id));
        
	}	
	
	/**
	 * Inserts TaskId into the section named by SectionId, placed relative to another task by
	 * AddBefore or AddAfter when either is given.
	 */
	private void addTaskToSection() throws ScriptException {
		String addAfter = context.getInput("AddAfter");
		String addBefore = context.getInput("AddBefore");
		
		 baseUrl = baseUrl + "sections/{0}/addTask";
		 
		 JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/task", context.getInput("TaskId"), JsonType.STRING);
	     if(!ConfigUtil.isEmpty(addBefore))
	    	 jsonBody.put("/json/data/insert_before", addBefore, JsonType.STRING);
	     if(!ConfigUtil.isEmpty(addAfter))
	    	 jsonBody.put("/json/data/insert_after", addAfter, JsonType.STRING);
	        
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("SectionId")));
	}
	
	/**
	 * Makes ParentTaskId the parent of TaskId. The URL carries the child task and the body carries
	 * the parent.
	 */
	private void setParentTask() throws ScriptException {
		String addAfter = context.getInput("AddAfter");
		String addBefore = context.getInput("AddBefore");
		
		 baseUrl = baseUrl + "tasks/{0}/setParent";
		 
		 JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/parent", context.getInput("ParentTaskId"), JsonType.STRING);
	     if(!ConfigUtil.isEmpty(addBefore))
	    	 jsonBody.put("/json/data/insert_before", addBefore, JsonType.STRING);
	     if(!ConfigUtil.isEmpty(addAfter))
	    	 jsonBody.put("/json/data/insert_after", addAfter, JsonType.STRING);
	        
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("TaskId")));
	}

	
	/**
	 * Moves SectionId within ProjectId, placing it before BeforeSection or after AfterSection when
	 * those inputs are non-empty.
	 */
	private void moveSectionInProject() throws ScriptException 
	{
		String afterSecId = context.getInput("AfterSection");
		String beforeSecId = context.getInput("BeforeSection");
		 
		 baseUrl = baseUrl + "projects/{0}/sections/insert";
		 
		 JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/section", context.getInput("SectionId"), JsonType.STRING);
	     if(!ConfigUtil.isEmpty(beforeSecId))
	    	 jsonBody.put("/json/data/before_section", beforeSecId, JsonType.STRING);
	     if(!ConfigUtil.isEmpty(afterSecId))
	    	 jsonBody.put("/json/data/after_section", afterSecId, JsonType.STRING);
	        
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("ProjectId")));
	}
	
	/**
	 * Uses the same comma-to-array conversion as the followers case: a DependentTaskId of "7,8" is
	 * sent as ["7","8"] to TaskId's add or remove dependents endpoint.
	 */
	private void updateDependents(String operationName) throws ScriptException {
		
		String dependentTaskId = ConfigUtil.replace(context.getInput("DependentTaskId"), ",", "\",\"");
		
		if(ConfigUtil.equalsIgnoreCase("AddDependentsToTask", operationName)) {
			baseUrl =  baseUrl + "tasks/{0}/addDependents";
		}
		else{
			baseUrl =  baseUrl + "tasks/{0}/removeDependents";
		}
		
		JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/dependents", "[\"" + dependentTaskId + "\"]", JsonType.RAW);
	        
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("TaskId")));
	}
	
	/**
	 * Creates a task from TaskTemplateId, with Name put in the body only when it is non-empty. The
	 * new task's fields are read back in onResponse.
	 */
	private void instantiateTemplate() throws ScriptException {
		
		String taskTempId = context.getInput("TaskTemplateId");
		String name = context.getInput("Name");
				
		baseUrl = baseUrl + "task_templates/{0}/instantiateTask";
		
		JsonBuilder jsonBody = new JsonBuilder();  
		if(!ConfigUtil.isEmpty(name))
			jsonBody.put("/json/data/name", name, JsonType.STRING);
		
	    postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, taskTempId));
	}
	
		/**
		 * Adding always reads the Dependencies input. Removing also reads Dependencies, but falls
		 * back to DependentTaskId when Dependencies is empty, and raises an error before any
		 * request when both are empty.
		 */
		private void updateDependencies(String operationName) throws ScriptException {
		String dependencyInputName = "Dependencies";
		if(ConfigUtil.equalsIgnoreCase("AddDependenciesToTask", operationName)) {
			baseUrl =  baseUrl + "tasks/{0}/addDependencies";
		}
		else{
			baseUrl =  baseUrl + "tasks/{0}/removeDependencies";
			String dependentTaskId = context.getInput("DependentTaskId");
                        if(ConfigUtil.isEmpty(context.getInput("Dependencies"))){
                            if(ConfigUtil.isEmpty(dependentTaskId)){
                                throw Errors.create(393219, "Either one of DependentTaskId or Dependencies should be provided.", new Object[0]);
                            }
                            dependencyInputName = "DependentTaskId";
                        }
		}
		
		JsonBuilder jsonBody = new JsonBuilder();        
	     // The chosen input is split on commas into a JSON string array, so "4,5" becomes
	     // ["4","5"].
	     jsonBody.put("/json/data/dependencies", "[\"" + ConfigUtil.replace(context.getInput(dependencyInputName), ",", "\",\"") + "\"]", JsonType.RAW);
	        
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("TaskId")));
	}
	
	
	/**
	 * Adds or removes the single tag given by TagId, sent as one string and not as an array.
	 */
	private void updateTags(String operationName) throws ScriptException 
	{
		if(ConfigUtil.equalsIgnoreCase("AddTagsToTask", operationName)) {
			baseUrl =  baseUrl + "tasks/{0}/addTag";
		}
		else{
			baseUrl =  baseUrl + "tasks/{0}/removeTag";
		}
		
		JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/tag", context.getInput("TagId"), JsonType.STRING);
	        
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("TaskId")));
	}
	
	private void duplicateTask() throws ScriptException {
		
		// Spaces are stripped before commas are replaced, so "notes, assignee" becomes
		// notes","assignee and is sent as ["notes","assignee"].
		String include = ConfigUtil.replace((ConfigUtil.replace(context.getInput("Include"), " ", "")), ",", "\",\"").trim();

		baseUrl = baseUrl + "tasks/{0}/duplicate";

		JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/name", context.getInput("NewTaskName"), JsonType.STRING);
	     jsonBody.put("/json/data/include", "[\"" + include + "\"]", JsonType.RAW);
	     
	     postRequest(jsonBody.toString(), ConfigUtil.formatAll(baseUrl, new String[]{context.getInput("TaskId")}));
	}
	
	/**
	 * Copies ProjectId under NewProjectName with the Include list. team and the schedule_dates
	 * fields are sent only when their inputs are non-empty.
	 */
	private void duplicateProject() throws ScriptException {
		
		String include = ConfigUtil.replace((ConfigUtil.replace(context.getInput("Include"), " ", "")), ",", "\",\"").trim();
		
		String team = context.getInput("team");
		String dueOn = context.getInput("DueOn");
		String startOn = context.getInput("StartOn");
		String skipWeekends = context.getInput("SkipWeekends");

		baseUrl = baseUrl + "projects/{0}/duplicate";

		JsonBuilder jsonBody = new JsonBuilder();        
	     jsonBody.put("/json/data/name", context.getInput("NewProjectName"), JsonType.STRING);
	     jsonBody.put("/json/data/include", "[\"" + include + "\"]", JsonType.RAW);
	     if(!ConfigUtil.isEmpty(team))
	    	 jsonBody.put("/json/data/team", team, JsonType.STRING);
	     if(!ConfigUtil.isEmpty(dueOn))
	    	 jsonBody.put("/json/data/schedule_dates/due_on", dueOn, JsonType.STRING);
	     if(!ConfigUtil.isEmpty(startOn))
	    	 jsonBody.put("/json/data/schedule_dates/start_on", startOn, JsonType.STRING);
	     // SkipWeekends is sent as a JSON boolean, not as a string.
	     if(!ConfigUtil.isEmpty(skipWeekends))
	    	 jsonBody.put("/json/data/schedule_dates/should_skip_weekends", skipWeekends, JsonType.BOOLEAN);
	     
	     postRequest(jsonBody.toString(), ConfigUtil.format(baseUrl, context.getInput("ProjectId")));
	}
	
	
	/**
	 * Every script input is copied into the request first. url, repeatElementXPath, requesttype
	 * and postdata are set after the copy, so they are what the request carries under those names.
	 */
	private void postRequest(String jsonBody, String uri) throws ScriptException {
		
		PropertyMap request = context.newRequest();
        ConfigUtil.copyProperties(context.getInputs(), request, false);
        request.set("url", uri);
        request.set("repeatElementXPath", "/json");
        request.set("requesttype", "POST");
        request.set("postdata", jsonBody);
        
        // A StopException is swallowed so the run ends quietly. Any other ScriptException is
        // rethrown as a new error that carries the original message.
        try {
        	context.call(new HttpOperation(), request, this);
        } catch(ScriptException se) {
        	if (!(se instanceof StopException))
        		throw Errors.create(262146, ExceptionUtil.getMessage(se), new Object[0]);        	}
	}
	
	@Override
	public void onResponse(PropertyMap responseProps) throws ScriptException {
		// Success or failure depends only on whether the response's first error message field is
		// non-empty.
		if(!ConfigUtil.isEmpty(responseProps.get("errors_0_message"))) {
			context.setOutput("status", "Failed");
		} else { 
			context.setOutput("status", "Success");
			// Only the template operation reports the new task's id and name as outputs.
			if(ConfigUtil.equalsIgnoreCase(context.getInput("operationName"), "InstantiateTaskFromTemplate"))
			{
				context.setOutput("TaskId", responseProps.get("data_new_task_gid"));
				context.setOutput("TaskName", responseProps.get("data_new_task_name"));
			}
		}
		
		// Pushes the outputs set above, whichever branch ran.
		context.flush();
	}

	@Override
	public String getResponseType() {
		return "";
	}

}
